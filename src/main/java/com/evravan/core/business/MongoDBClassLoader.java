/*
 * Loads classes from comma-separated jar files in one directory through its own URLClassLoader,
 * then creates instances of them by name. loadClass must run before getObject or getObjectValue,
 * and close releases the jars.
 */
package com.evravan.core.business;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public final class MongoDBClassLoader {

	URLClassLoader urlClassLoader = null;

	public void loadClass(String filePath, String jar) throws Exception {

		String[] jarArray = null;
		List<URL> urlList = new ArrayList<URL>();

		try {

			jarArray = jar.split(",");

			if (jarArray != null && jarArray.length > 0) {

				for (String jarName : jarArray) {
					// filePath is prefixed directly, so it must end with a separator: "/opt/lib/"
					// with "a.jar,b.jar" gives /opt/lib/a.jar and /opt/lib/b.jar.
					urlList.add(new File(filePath + jarName).toURI().toURL());
				}
			}

			if (urlList.size() > 0) {
				// The parent is the platform class loader, so classes on the application's own
				// classpath are not visible; only platform classes and these jars are.
				URL[] urlArray = new URL[urlList.size()];
				urlList.toArray(urlArray);
				// Create a new class loader over the given jar files
				urlClassLoader = new URLClassLoader(urlArray, ClassLoader.getPlatformClassLoader());
			}

		} catch (Exception exception) {
			throw exception;
		}

	}

	public Object getObject(String className) {

		Object object = null;
		Class<?> classObject = null;

		try {

			classObject = getObjectValue(className);
			// If the lookup failed, classObject is null, the call throws, and the catch makes the
			// method return null. A class without an accessible no-arg constructor also gives
			// null.
			object = classObject.newInstance();

		} catch (Exception exception) {

			exception.printStackTrace();

		}

		return object;

	}

	public Class<?> getObjectValue(String className) {

		Class<?> classObject = null;

		try {

			// The class is initialized as it loads. If loadClass never ran, the null loader makes
			// Java search only the bootstrap loader.
			classObject = Class.forName(className, true, urlClassLoader);

		} catch (Exception exception) {

			exception.printStackTrace();

		}

		return classObject;

	}

	public void close() {

		try {

			if (urlClassLoader != null) {
				urlClassLoader.close();
			}
		} catch (Exception exception) {

			exception.printStackTrace();

		}
	}

}
