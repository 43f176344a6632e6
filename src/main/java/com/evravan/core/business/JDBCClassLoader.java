/*
 * Builds a class loader over a set of jar files and creates JDBC driver instances through it.
 * loadClass must run before getDriver, because getDriver reads the loader that loadClass stores.
 */
package com.evravan.core.business;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.util.ArrayList;
import java.util.List;

public class JDBCClassLoader 
{
	URLClassLoader urlClassLoader = null;
	
	
	public URLClassLoader getUrlClassLoader() 
	{
		return urlClassLoader;
	}


	public void loadClass(String filePath, String jar) throws Exception
	{
		String[] jars = null;
		List<URL> urlList = new ArrayList<>();
		URL[] urls;
		try
		{
			jars = jar.split(",");
			if(jars != null && jars.length > 0) 
			{
				for (String jarName : jars) 
				{
					// Each name is appended to filePath directly, so filePath needs a trailing
					// separator.
					urlList.add(new File(filePath + jarName).toURI().toURL());
				}
			}
				
			if(urlList.size() > 0)
			{
				urls = new URL[urlList.size()];
				urlList.toArray(urls);
				// With the platform loader as parent, classes on the application classpath are not
				// visible through this loader.
				urlClassLoader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
			}
		}
		catch(Exception exception)
		{
			throw exception;
		}
	}
	
	
	public Driver getDriver(String driverName) throws Exception
	{
		Driver driver = null;
		String[] drivers = null;
		try
		{
			drivers = driverName.split(",");
			if(drivers != null && drivers.length > 0) 
			{
				for (String drive : drivers) 
				{
					// Each listed class is instantiated, but only the last one is returned, e.g.
					// "a.D,b.D" yields a b.D instance.
					driver = (Driver) Class.forName(drive, true, urlClassLoader).newInstance();;
				}
			}
		}
		catch(Exception exception)
		{
			throw exception;
		}
		return driver;
	}

}
