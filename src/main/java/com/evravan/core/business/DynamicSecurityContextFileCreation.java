/*
 * Builds an organization-specific SSO web archive. It copies the base sso.war into a working
 * folder under SSO_Context/<context>, unpacks it with Ant and replaces WEB-INF/securityContext.xml
 * with a template. It then appends one metadata-provider bean per SSO definition to the list
 * inside the bean whose id is "metadata", and repacks the war. The securityContext field carries
 * the XML path from ssoConfigurationProcess to insertInXml and transformToXml, and warProj carries
 * the Ant project to the copy, unzip and war helpers, so ssoConfigurationProcess must set both
 * before the others run. When an install zip exists in resources, the new war and that zip are
 * zipped into <context>.zip and the context folder is removed.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.constants.BaseConstants;
import com.evravan.core.dao.SSODefinitionDAO;
import com.evravan.core.vo.OrganizationProfileVO;
import com.evravan.core.vo.SSODefinitionVO;
import com.evravan.core.vo.UserProfileVO;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.taskdefs.Copy;
import org.apache.tools.ant.taskdefs.Expand;
import org.apache.tools.ant.taskdefs.War;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * Class Name: DynamicSecurityContextFileCreation
 * <hr>Description: Builds the SSO war with a securityContext.xml generated from the SSO definitions.
 * <hr> 
 * 
 */
public final class DynamicSecurityContextFileCreation {
	/**
	 * Path of the unpacked securityContext.xml being edited; insertInXml parses it and
	 * transformToXml writes the result back to the same path.
	 */
	private String securityContext = ""; 
	/**
	 * Ant project shared by the Copy, Expand and War tasks; each task needs a project set before
	 * execute, and a new one is created on every ssoConfigurationProcess call.
	 */
	private Project warProj = null;
	/**
	 * Method Name            : ssoConfigurationProcess
	 * Method Description     : By using the method, ssoConfigurationProcess() is used for all Dynamic Configurations.
	 * @param ssoDefinitionVoList
	 * @param organizationProfileVO
	 * @param userProfileVO
	 * @return
	 * @throws AppException
	 */
	public boolean ssoConfigurationProcess(List<SSODefinitionVO> ssoDefinitionVoList, OrganizationProfileVO organizationProfileVO, UserProfileVO userProfileVO) throws AppException{
		// Stays false unless insertInXml finds a bean with id "metadata" holding a constructor-arg
		// with a list child and rewrites the XML.
		Boolean isUpdated = false; 
		String securityContextTemplate = "";
		String sourceSSOWar = "";
		String targetSSOWar = "";
		String tempSSOWar = "";
		String ssoContext = "";
		String idpFileCreationPath = "";
		String ssoInstallPath = "";
		File file = null;
		List<String> fileList = null;
		SSODefinitionDAO ssoDefinitionDAO = null;
		try{
			warProj = new Project();
			warProj.init();
			fileList = new ArrayList<String>(); 
			ssoDefinitionDAO = new SSODefinitionDAO();
			// The context name read for the user's organization names the working folder and the
			// output zip; for context "ctx1", the war goes to
			// NODE_INSTALL_PATH/SSO_Context/ctx1/sso.war and the zip to
			// NODE_INSTALL_PATH/SSO_Context/ctx1.zip.
			ssoContext = ssoDefinitionDAO.getSSOContent(userProfileVO.getOrgId());
			ssoInstallPath = BaseConstants.NODE_INSTALL_PATH+"/resources/SSO_INSTALL_PATH.zip";
			securityContextTemplate = BaseConstants.NODE_INSTALL_PATH+"/resources/securityContext_template.xml";			
			sourceSSOWar = BaseConstants.NODE_INSTALL_PATH+"/resources/sso.war";
			targetSSOWar = BaseConstants.NODE_INSTALL_PATH+"/SSO_Context/"+ssoContext;
			tempSSOWar = BaseConstants.NODE_INSTALL_PATH+"/SSO_Context/"+ssoContext+"/ssoproject_war";	
			
			// mkdirs also creates any missing parent folders, so SSO_Context itself need not exist
			// beforehand.
			file = new File(targetSSOWar);
			if(!file.exists()){
				file.mkdirs();
			}
			
			file = new File(tempSSOWar);
			if(!file.exists()){
				file.mkdirs();
			}
			
			// The copy must be named sso.war inside the temp folder, because unzipWar looks for
			// exactly that file name there.
			copyFile(sourceSSOWar, tempSSOWar+"/sso.war");
			
			// Unpacks into tempSSOWar/SSO_WAR, which is the root that the two paths below and
			// createWar rely on.
			unzipWar(tempSSOWar);	
			
			// Must be set before insertInXml runs, because insertInXml parses the file at this
			// path.
			securityContext = tempSSOWar+"/SSO_WAR/WEB-INF/securityContext.xml";
			// File and Custom metadata is written here, so it ends up under WEB-INF/classes and
			// matches the classpath:metadata/ values added to the XML.
			idpFileCreationPath = tempSSOWar+"/SSO_WAR/WEB-INF/classes/metadata";		
			
			// Files.copy replaces an existing target, so a securityContext.xml left in WEB-INF by
			// an earlier run is overwritten with the template.
			Files.copy(new File(securityContextTemplate).toPath(), new File(securityContext).toPath(), StandardCopyOption.REPLACE_EXISTING);
			// Runs before createWar so that the edited XML and the written metadata files are
			// packed into the new war.
			isUpdated = insertInXml(idpFileCreationPath,ssoDefinitionVoList);	
			// Packs SSO_WAR into targetSSOWar/sso.war and then deletes the whole ssoproject_war
			// temp folder.
			createWar(targetSSOWar,tempSSOWar);
			// Without the install zip, the step is skipped and targetSSOWar is left in place
			// holding only sso.war.
			if(new File(ssoInstallPath).exists()){
			Files.copy(new File(ssoInstallPath).toPath(),new File(targetSSOWar+"/SSO_INSTALL_PATH.zip").toPath(), StandardCopyOption.REPLACE_EXISTING);
			fileList.add(targetSSOWar+"/SSO_INSTALL_PATH.zip");
			fileList.add(targetSSOWar+"/sso.war");
			// Both entries are stored by file name only, so the zip contains SSO_INSTALL_PATH.zip
			// and sso.war at its root.
			zipFiles(fileList, targetSSOWar+".zip");
			// The folder is deleted only after its files have been copied into the zip.
			deleteDirectory(targetSSOWar, true);
			}
		}catch(AppException appException){
			// AppExceptions from the helpers are rethrown as they are, so the helper's own method
			// name stays in them; any other exception is wrapped.
			throw appException;
		}catch(Exception exception){
			throw new AppException("DynamicSecurityContextFileCreation", "insertInXml", exception.getMessage(), exception);
		}
		return isUpdated;
	}
	
	/**
	 * Method Name            : insertInXml
	 * Method Description     : By using the method, insertInXml() is used for SSO the configurations
	 *                          as per the SSO clients written in xml.
	 * @param idpFileCreationPath
	 * @param ssoDefinitionVoList
	 * @return
	 * @throws Exception 
	 */
	public Boolean insertInXml(String idpFileCreationPath, List<SSODefinitionVO> ssoDefinitionVoList) throws Exception{
		Boolean isUpdated = false;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document document = null;
		// With namespace awareness on, getNodeName returns the prefixed name, so the exact name
		// comparisons below only match unprefixed elements.
		factory.setNamespaceAware(true);
		NodeList beanNodes = null;
		Node beanNode = null;
		NamedNodeMap attribute = null;
		Node idOfAttribute = null;
		String idTextContent = "";
		
		NodeList childList = null;
		Node childNode = null ;
		NodeList argChildNodes = null;
		Node listNode = null ;
		
		try{
			// no external entities are resolved while parsing
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = factory.newDocumentBuilder();
			document = builder.parse(securityContext);
			// getElementsByTagName returns matching elements at any depth in document order, so
			// nested beans are checked too.
			beanNodes = document.getElementsByTagName("bean");
			for (int temp = 0; temp < beanNodes.getLength(); temp++) { 
				beanNode = beanNodes.item(temp);
				attribute = beanNode.getAttributes();
				idOfAttribute = attribute.getNamedItem("id");
				// Beans that have no id attribute are skipped.
				if(idOfAttribute != null){ 
					idTextContent = idOfAttribute.getTextContent();
					if("metadata".equals(idTextContent)){
						childList = beanNode.getChildNodes();
						for (int child = 0; child < childList.getLength(); child++) {
							childNode = childList.item(child);;
							// Only direct children of the metadata bean are checked, so a
							// constructor-arg nested deeper is not found.
							if(childNode.getNodeName().equals("constructor-arg")){
								argChildNodes = childNode.getChildNodes();
								for (int child1 = 0; child1 < argChildNodes.getLength(); child1++) {
									listNode = argChildNodes.item(child1);;
									// The list name is matched ignoring case; break stops at the
									// first list in this constructor-arg, but the outer loops keep
									// going, so another matching constructor-arg or metadata bean
									// calls metaDataProvider again and isUpdated keeps the last
									// result.
									if(listNode.getNodeName().toUpperCase().equals("LIST")){
										// metaDataProvider both appends the new beans to this list
										// node and writes the whole document back to
										// securityContext.
										isUpdated = metaDataProvider(document,listNode, idpFileCreationPath, ssoDefinitionVoList);
										break;
									}
								}
							}
						}
					}
				}						
			}
		}catch(AppException appException){
			throw appException;
		}catch(Exception exception){
			throw new AppException("DynamicSecurityContextFileCreation", "insertInXml", exception.getMessage(), exception);
		}
		return isUpdated;
	}
	
	/**
	 * Method Name            : metaDataProvider
	 * Method Description     : By using the method, metaDataProvider() is used for creating['HTTP','File','Custom'] wise
	 *                          MetaData Provider. 
	 * @param document
	 * @param listNode
	 * @param idpFileCreationPath
	 * @param ssoDefinitionVOList
	 * @return
	 * @throws AppException
	 */
	private Boolean metaDataProvider(Document document, Node listNode, String idpFileCreationPath,List<SSODefinitionVO> ssoDefinitionVOList) throws AppException{ 
		Element newNode =null  ;
		Element newChild=null ;
		Element nodeOfNewChild=null ;
		byte binaryFiles[] = null;
		Boolean isUpdated = false;
		  try{
			  if(!document.equals("")  && document!=null  && !listNode.toString().equals("") && listNode!=null){
				// With a null or empty list, no beans are added, but the document is still written
				// back below and true can be returned.
				if(ssoDefinitionVOList !=null && ssoDefinitionVOList.size()>0){
					for(SSODefinitionVO ssoDefinitionVO : ssoDefinitionVOList){
						// Type names are compared case-sensitively, so "http" or "file" match no
						// branch and that definition is skipped.
						if(ssoDefinitionVO.getMetaDataType()!=null && ssoDefinitionVO.getMetaDataType().equals("HTTP")){
							newNode=document.createElement("bean"); 
							// The HTTP provider bean receives the URL as a String constructor-arg,
							// a second int constructor-arg and a parserPool property referring to
							// the bean named parserPool.
							newNode.setAttribute("class","org.opensaml.saml2.metadata.provider.HTTPMetadataProvider");				
							newChild=document.createElement("constructor-arg");
							newNode.appendChild(newChild);
							nodeOfNewChild=document.createElement("value");		
							nodeOfNewChild.setAttribute("type","java.lang.String");
							newChild.appendChild(nodeOfNewChild).setTextContent(ssoDefinitionVO.getHttpURL());					
							newChild=document.createElement("constructor-arg");
							newNode.appendChild(newChild);
							nodeOfNewChild=document.createElement("value");
							nodeOfNewChild.setAttribute("type", "int");
							// The int argument is the fixed text "15000", written the same for
							// every HTTP definition.
							newChild.appendChild(nodeOfNewChild).setTextContent("15000");							
							newChild=document.createElement("property");
							newChild.setAttribute("name", "parserPool");
							newChild.setAttribute("ref","parserPool");
							newNode.appendChild(newChild);							
							listNode.appendChild(newNode);								
						}else if(ssoDefinitionVO.getMetaDataType()!=null && ( ssoDefinitionVO.getMetaDataType().equals("File")|| ssoDefinitionVO.getMetaDataType().equals("Custom"))){	
							// Only the first element of the binary set is used; an empty set makes
							// next() throw, and that exception is wrapped in an AppException
							// below.
							binaryFiles = ssoDefinitionVO.getsSOBinarySet().iterator().next().getObjectContent();								
							// The metadata file is written before its bean is added; a display
							// name of "idp1" yields WEB-INF/classes/metadata/idp1.xml.
							writeFileAsXMLFile(binaryFiles,idpFileCreationPath,ssoDefinitionVO.getIdpDisplayName());								
							newNode=document.createElement("bean"); 
							newNode.setAttribute("class","org.opensaml.saml2.metadata.provider.FilesystemMetadataProvider");				
							newChild=document.createElement("constructor-arg");
							newNode.appendChild(newChild);
							nodeOfNewChild=document.createElement("value");
							nodeOfNewChild.setAttribute("type", "java.io.File");
							// The value points at the file just written, so for "idp1" it reads
							// classpath:metadata/idp1.xml.
							newChild.appendChild(nodeOfNewChild).setTextContent("classpath:metadata/"+ssoDefinitionVO.getIdpDisplayName()+".xml");								
							newChild=document.createElement("property");
							newChild.setAttribute("name", "parserPool");
							newChild.setAttribute("ref","parserPool");
							newNode.appendChild(newChild);								
							listNode.appendChild(newNode);							
						}
					}
				}
				// The whole document is serialized back over securityContext, replacing the
				// template copy.
				isUpdated = transformToXml(document);			
			}
		} catch (AppException appException) {
			throw appException;
		}catch (Exception exception){
			throw new AppException("DynamicSecurityContextFileCreation", "metaDataProvider", exception.getMessage(), exception);	
		}		
		return isUpdated;
	}
	
	
	/**
	 * Method Name            : transformToXml
	 * Method Description     : By using the method, transformToXml() is used for changing the changes in the object to Xml
	 *                          Node.
	 * @param document
	 * @return
	 * @throws AppException
	 */
	private Boolean transformToXml(Document document) throws AppException{
		Boolean isUpdated = false;
		TransformerFactory transformerFactory = null; 
		Transformer transformer = null;
		DOMSource source = null;
		StreamResult result = null;
		try{
		if(!document.equals("") && document!=null){			
				// normalize merges adjacent text nodes and removes empty ones before output.
				document.getDocumentElement().normalize();
				transformerFactory = TransformerFactory.newInstance();
				transformer = transformerFactory.newTransformer();
					transformer.setOutputProperty(OutputKeys.INDENT, "yes");
					// This indent width uses an output property key understood by the Apache/JDK
					// transformer; INDENT alone does not set the number of spaces, here three.
					transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "3");
				source = new DOMSource(document);
				// The String constructor treats securityContext as a system id, so the output goes
				// to the same file that was parsed.
				result =  new StreamResult(securityContext);
				if(source!=null && result!=null){
					transformer.transform(source, result);				
					// True only after transform has returned without throwing.
					isUpdated=true;	
				}
			}
		}catch (Exception exception){
			throw new AppException("DynamicSecurityContextFileCreation", "transformToXml", exception.getMessage(), exception);	
		}		
		return isUpdated;
	}
	
	/**
	 * Method Name            : writeFileAsXMLFile
	 * Method Description     : By using the method, writeFileAsXMLFile() is used for Creating the File as Xml file.
	 * @param fileContent
	 * @param idpFileCreationPath
	 * @param fileName
	 * @throws AppException
	 */
	public void writeFileAsXMLFile(byte[] fileContent,String idpFileCreationPath, String fileName) throws AppException {
		File file = null;
		File baseDir = null;
		try{
			// Both paths are made canonical so that ".." and symbolic links are resolved before
			// the containment check.
			baseDir = new File(idpFileCreationPath).getCanonicalFile();
			file = new File(idpFileCreationPath+"/"+fileName+".xml").getCanonicalFile();
			// A name that resolves outside the metadata folder, such as "../x", or to the folder
			// itself, is rejected, and the caller gets an AppException.
			if(!file.toPath().startsWith(baseDir.toPath()) || file.equals(baseDir)){
				throw new IOException("Invalid metadata file name: "+fileName);
			}
			// An existing file of the same name is overwritten.
			FileUtils.writeByteArrayToFile(file, fileContent);
		}catch(Exception exception){
			throw new AppException("DynamicSecurityContextFileCreation", "writeFileAsXMLFile", exception.getMessage(), exception);	
		}
	}
	
	/**
	 * Method Name            : copyFile
	 * Method Description     : By using the method, copyFile() method is used for creating file
	 * @param inputFile
	 * @param output
	 * @throws AppException
	 */
	private void copyFile(String inputFile, String output) throws AppException{
		Copy ssoprojCopy = null;
		try{
			ssoprojCopy = new Copy();
			ssoprojCopy.setProject(warProj);
			ssoprojCopy.setOwningTarget(new Target());
			ssoprojCopy.setFile(new File(inputFile));
			ssoprojCopy.setTofile(new File(output));
			// Overwrite forces the copy even when the target already exists and is newer than the
			// source.
			ssoprojCopy.setOverwrite(true);				
			ssoprojCopy.execute();		
		}catch(Exception exception){	
			throw new AppException("DynamicSecurityContextFileCreation", "copyFile", exception.getMessage(), exception);	
		}
	}
	
	/**
	 * Method Name            : unzipWar
	 * Method Description     : By using the method, unzipWar() is used for unzipping the war
	 * @param ssoSourcePath
	 * @throws AppException
	 */
	private void unzipWar(String ssoSourcePath) throws AppException{
		Expand  expander = null;
		try{
			expander = new Expand();
			expander.setProject(warProj);
			expander.setTaskType("unzip");
			expander.setTaskName("unzip");
			expander.setOwningTarget(new Target());	
			// Expects the war at <ssoSourcePath>/sso.war, where ssoConfigurationProcess copied it.
			expander.setSrc(new File(ssoSourcePath,"sso.war"));
			expander.setDest(new File(ssoSourcePath+"/SSO_WAR"));
			expander.execute();	
		}catch(Exception exception){
			throw new AppException("DynamicSecurityContextFileCreation", "unzipWar", exception.getMessage(), exception);	
		}
	}
	
	/**
	 * Method Name            : createWar
	 * Method Description     : By using the method, createWar() is used for creating the war
	 * @param targetSSOWar
	 * @param tempSSOWar
	 * @throws AppException
	 */
	private void createWar(String targetSSOWar, String tempSSOWar) throws AppException{

		War ssowar = null;
		try{
			ssowar = new War();
			ssowar.setProject(warProj);
			ssowar.setOwningTarget(new Target());		
			ssowar.setDestFile(new File(targetSSOWar,"sso.war"));
			// The war is built from the unpacked SSO_WAR folder, which holds the edited
			// securityContext.xml and metadata files.
			ssowar.setBasedir(new File(tempSSOWar,"SSO_WAR"));
			ssowar.execute();	
			// The temp folder is removed only after the war has been written; if the War task
			// fails, the deletion does not run.
			deleteDirectory(tempSSOWar,true);
		}catch(Exception exception){
			throw new AppException("DynamicSecurityContextFileCreation", "createWar", exception.getMessage(), exception);	
		}
	}
	
	/**
	 * Method Name            : deleteDirectory
	 * Method Description     : By using the method, deleteDirectory() is used for deleting the directory.
	 * @param directoryPath
	 * @param deleteDirectoryFolder
	 * @throws AppException
	 */
	private void deleteDirectory(String directoryPath, boolean deleteDirectoryFolder) throws AppException{
		File directory = null;
		try{
			directory = new File(directoryPath);
			// A missing path is not an error; the method just returns.
			if (! directory.exists()){
		        return;
		    }
		      
			File[] fileList = directory.listFiles();
			for(File file : fileList) {
		        if (file.isFile()) {
		            if(file.exists()){
		            	file.delete();
		            }
		        }else if(file.isDirectory()){
		        	// Subfolders are always removed once they are empty, whatever the caller
		        	// passed.
		        	deleteDirectory(file.toString(), true);
		        }
		    }
			// The folder itself is removed only when asked and when every child was actually
			// deleted; one failed delete leaves it in place.
			if (deleteDirectoryFolder && directory.list().length == 0) {
		    	directory.delete();
		    }
		}catch(Exception exception){	
			throw new AppException("DynamicSecurityContextFileCreation", "deleteDirectory", exception.getMessage(), exception);	
		}
	}
	
	/**
	 * Method Name            : zipFiles
	 * Method Description     : By using the method, zipFiles() is used for Creating the files as zip
	 * @param files
	 * @param zipPath
	 * @throws AppException
	 */
	private void zipFiles(List<String> files, String zipPath) throws AppException
	{
		FileOutputStream fos = null;
		ZipOutputStream zipOut = null;
		FileInputStream fis = null;
		try {
			fos = new FileOutputStream(zipPath);
			zipOut = new ZipOutputStream(new BufferedOutputStream(fos));
			for (String filePath : files) {
		      File input = new File(filePath);
			  fis = new FileInputStream(input);
			  // Each entry uses only the file name, so files that share a name from different
			  // folders would clash.
			  ZipEntry ze = new ZipEntry(input.getName());
			  System.out.println("Zipping the file: "+input.getName());
			  zipOut.putNextEntry(ze);
			  // Copies through a 4 KB buffer until read returns -1 at end of file.
			  byte[] tmp = new byte[4*1024];
			  int size = 0;
			  while((size = fis.read(tmp)) != -1){
			  	zipOut.write(tmp, 0, size);
			  }
			  zipOut.flush();
			  fis.close();
			}
			// Closing writes the zip's central directory; the entries are not complete before this
			// call.
			zipOut.close();
			System.out.println("Done... Zipped the files...");		
		}catch (Exception exception) {
			throw new AppException("DynamicSecurityContextFileCreation", "zipFiles", exception.getMessage(), exception);	
		}finally{
			try{
				if (fos != null){
					fos.close();
				}
				if (zipOut != null ){
					zipOut.close();
				}
			}catch (Exception exception) {
				throw new AppException("DynamicSecurityContextFileCreation", "zipFiles", exception.getMessage(), exception);
			}
		}
   }
}
