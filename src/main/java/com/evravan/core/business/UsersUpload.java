/*
 * Handles bulk user upload: it builds a spreadsheet template holding the nine expected column
 * headers, checks that an uploaded xls or xlsx file has those headers, hands an accepted upload to
 * UsersUploadStatus, lists past uploads from UsersUploadDAO, and reads each upload's success,
 * error and log files back from the file server. The header names in generateUsersUploadInputFile
 * and validate are the same nine, so a file built from the template passes validate. The three
 * download methods all build their remote path through getFileFromFileServer. Failures other than
 * BusinessException and AppException are wrapped into AppException with the class and method
 * names.
 */
package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.node.NodeContext;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.file.manager.FileManager;
import com.evravan.base.file.manager.FileManagerFactory;
import com.evravan.base.file.manager.FileType;
import com.evravan.base.file.writer.XlsWriter;
import com.evravan.base.fileserver.service.IConfigurationService;
import com.evravan.base.type.AppTimestamp;
import com.evravan.core.contract.UsersUploadContract;
import com.evravan.core.dao.UsersUploadDAO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.core.vo.UsersUploadVO;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public  final class UsersUpload implements UsersUploadContract{

	/**
	 * Set by save to the upload it last started; the method parameters with the same name shadow
	 * it.
	 */
	private UsersUploadVO usersUploadVO;
	
	public UsersUploadVO getUsersUploadVO() {
		return usersUploadVO;
	}

	public void setUsersUploadVO(UsersUploadVO usersUploadVO) {
		this.usersUploadVO = usersUploadVO;
	}

	
	/**
	 * Writes a single header row to a file for this organization and user under the node install
	 * path, then returns that file's bytes; for example, org 7 and user 42 give
	 * USERS_UPLOAD_7_42_TEMPLATE.xls in core/Users/Template.
	 */
	public byte[] generateUsersUploadInputFile(UserProfileVO userProfileVO) throws AppException {
		byte[] fileContent = null;
		String fileName = null;
		File file = null;
		String templateFolderPath = "";
		XlsWriter  xlsWriter = null;
		LinkedList<String> inputList = new LinkedList<String>();	
		// Each inner list is one spreadsheet row; only the header row is added, so the template
		// has no data rows.
		List<LinkedList<? extends Object>> dataList = new ArrayList<LinkedList<? extends Object>>();
		try{
			inputList.add("USER_NAME");
			inputList.add("TITLE");
			inputList.add("FIRST_NAME");
			inputList.add("LAST_NAME");
			inputList.add("PASSWORD");
			inputList.add("EMAIL_ID");
			inputList.add("MANAGER");
			inputList.add("USER_PRINCIPAL_NAME");
			inputList.add("ROLE");
			dataList.add(inputList);
			templateFolderPath=BaseConstants.NODE_INSTALL_PATH+"/core/Users/Template/";
			fileName="USERS_UPLOAD_"+userProfileVO.getOrgId()+"_"+userProfileVO.getUserId()+"_TEMPLATE"+".xls";
			xlsWriter=new XlsWriter();
			file=new File(templateFolderPath+fileName);
			// An existing template is deleted and recreated, so the writer starts from an empty
			// file rather than one left by an earlier call.
			if(!file.exists()){
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			else{
				file.delete();
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			xlsWriter.writeFile(templateFolderPath+fileName, dataList );
			// Reads the file back after writing, so the returned bytes are what XlsWriter produced
			// on disk.
			fileContent = FileUtils.readFileToByteArray(file);
		} catch (Exception exception) {
			throw new AppException("UsersUpload", "generateUsersUploadInputFile",exception.getMessage(), exception);
		} 
		return fileContent;
	}

	/**
	 * Returns true once a map from the uploaded workbook holds every expected header name, and
	 * false when the workbook yields no maps at all; throws BusinessException for an unsupported
	 * extension or for missing columns.
	 */
	public boolean validate(AppVO usersUploadVO) throws AppException,
			BusinessException {
		
		int count=0;
		String message="";
		boolean validate=false;
		MessageVO messageVO=null;
		FileManager  fileManager = null;
		LinkedList<String> headerList=null;
		List<MessageVO> messageVOList=null;
		UsersUploadVO usersUploadSaveVO=null;
		LinkedHashMap<String,Object> fileHashMap =null;
		
		try {
			messageVOList=new ArrayList<MessageVO>();
			usersUploadSaveVO=(UsersUploadVO)usersUploadVO;
			headerList=new LinkedList<String>();
			headerList.add("USER_NAME");
			headerList.add("TITLE");
			headerList.add("FIRST_NAME");
			headerList.add("LAST_NAME");
			headerList.add("PASSWORD");
			headerList.add("EMAIL_ID");
			headerList.add("MANAGER");
			headerList.add("USER_PRINCIPAL_NAME");
			headerList.add("ROLE");
			
			// Takes the text after the last dot, so 'users.XLSX' gives 'XLSX' and, compared
			// case-insensitively, selects the XLSX manager; a name without a dot yields the whole
			// name, which matches neither format and leads to the failure message.
			String fileExtension = usersUploadSaveVO.getFileName().substring(usersUploadSaveVO.getFileName().lastIndexOf('.') + 1);
			if(fileExtension.equalsIgnoreCase("xls"))
				fileManager = FileManagerFactory.getFileManager(FileType.XLS);
			else if(fileExtension.equalsIgnoreCase("xlsx"))
				fileManager = FileManagerFactory.getFileManager(FileType.XLSX);
			
			// Any extension other than xls or xlsx leaves no manager and is rejected with the
			// generic failure key.
			if(fileManager==null){
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setMessage("key.message.Failed");
				BusinessException businessException=new BusinessException();
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
			// Parses the uploaded bytes held in the VO; nothing is read from disk here.
			fileManager.loadFile(usersUploadSaveVO.getObjectContent());
			while (fileManager.hasNext()) {
				fileHashMap = (LinkedHashMap<String, Object>) fileManager.next();
				// Only the first row is checked for the expected header columns
				if(count==0){
					if(headerList.size()!=fileHashMap.size()){
						message="";
						}
					// Collects every absent header into a comma-terminated list and counts it; for
					// example, missing EMAIL_ID and ROLE gives 'EMAIL_ID,ROLE,' with count 2.
					for(int i=0;i<headerList.size();i++){
						if(!fileHashMap.containsKey(headerList.get(i))){
							message=message+headerList.get(i)+",";
							count++;
						}
					}
					// The missing names become the argument of code APP1_0053 in the detail list,
					// while the top-level message keeps the generic failure key.
					if(count>0){
						messageVO = new MessageVO();
						messageVO.setType(MessageType.ERROR);
						messageVO.setMessage("key.message.Failed");
						messageVOList=new ArrayList<MessageVO>();
						MessageVO messageVO1=new MessageVO();
						messageVO1.setType(MessageType.ERROR);
						messageVO1.setCode("APP1_0053");
						messageVO1.setArg1(message);	
						messageVOList.add(messageVO1);
						BusinessException businessException=new BusinessException();
						businessException.setMessageVO(messageVO);
						businessException.setMessageVOList(messageVOList);
						throw businessException;
					}
					// count stays zero when all headers are present, so the same check also runs
					// on each later map the file manager returns.
					validate=true;
				}
			}
		}catch (BusinessException businessException) {
			// BusinessException and AppException are rethrown unchanged, so only other failures
			// are wrapped below.
			throw businessException;
		}catch (AppException appException) {
			throw appException;
		}
		catch (Exception exception) {
			throw new AppException("UsersUpload", "validate",exception.getMessage(), exception);
		}
		return validate;
	}

	public AppVO save(AppVO usersUploadVO) throws AppException,
			BusinessException {
		// Keeps the VO in the field and starts UsersUploadStatus with it; the same VO is returned
		// once start returns, and any exception from start is wrapped.
		this.usersUploadVO = (UsersUploadVO) usersUploadVO;
		UsersUploadStatus userUploadStatus = new UsersUploadStatus(usersUploadVO);
		try {
			userUploadStatus.start();
		} catch (Exception exception) {
			throw new AppException("UsersUpload", "save",exception.getMessage(), exception);

		}
		return usersUploadVO;
	}

	/**
	 * Lists upload history for the caller's organization and logged-in user; returns null, not an
	 * empty list, when the DAO gives null or no rows.
	 */
	public List<AppVO> fetch(AppVO userProfileVO) throws AppException {
		UsersUploadVO usersUploadVO=null;
		UsersUploadDAO usersUploadDAO=null;
		List<AppVO> usersUploadVOList=null;
		List<Map<String,Object>> userUploadStatusList=null;
		
		try {
			usersUploadDAO=new UsersUploadDAO();
			userUploadStatusList=usersUploadDAO.fetch(userProfileVO.getOrgId(),userProfileVO.getLoggedUserId());
			if(userUploadStatusList!=null && userUploadStatusList.size()>0)
			{
				usersUploadVOList=new ArrayList<>();
				for(Map<String,Object> userUploadValues:userUploadStatusList)
				{
					usersUploadVO=new UsersUploadVO();
					// Numeric columns arrive as BigDecimal: the id is narrowed to int, and
					// LAST_MODIFIED_ON is read as a long for AppTimestamp. A null in any column
					// read here throws, and that failure is reported as AppException.
					usersUploadVO.setUsersUploadStatusId(((BigDecimal)userUploadValues.get("USERS_UPLOAD_STATUS_ID")).intValue());
					usersUploadVO.setLastModifiedOn(new AppTimestamp(((BigDecimal)userUploadValues.get("LAST_MODIFIED_ON")).longValue()));
					usersUploadVO.setStatus(userUploadValues.get("STATUS").toString());
					usersUploadVO.setFileName(userUploadValues.get("FILE_NAME").toString());
					usersUploadVO.setSuccessRecords(userUploadValues.get("SUCCESS_REC").toString());
					usersUploadVO.setErrorRecords(userUploadValues.get("ERROR_REC").toString());
					usersUploadVOList.add(usersUploadVO);
				}
			}
		}catch (AppException appException) {
			throw appException;
		}
		catch (Exception exception) {
			throw new AppException("UsersUpload", "fetch",exception.getMessage(), exception);
		}
		return usersUploadVOList;
	}
	
	public byte[] generateUserSuccessFile(UserProfileVO userProfileVO,int usersUploadStatusId, String fileName) throws AppException{
		byte[] fileContent=null;
		try {
			// Reads from core/Users/Success with the upload id and SUCCESS suffix added to the
			// file name.
			fileContent=getFileFromFileServer(userProfileVO,fileName,usersUploadStatusId,"SUCCESS");
		} catch (Exception exception) {
			throw new AppException("UsersUpload", "generateUserSuccessFile",exception.getMessage(), exception);
		}
		return fileContent;
	}
	
	public byte[] generateUserErrorFile(UserProfileVO userProfileVO,int usersUploadStatusId, String fileName) throws AppException{
		byte[] fileData=null;
		try {
			// Reads from core/Users/Error with the upload id and ERROR suffix added to the file
			// name.
			fileData=getFileFromFileServer(userProfileVO,fileName,usersUploadStatusId,"ERROR");
		} catch (Exception exception) {
			throw new AppException("UsersUpload", "generateUserErrorFile",exception.getMessage(), exception);
		}
		return fileData;
	}

	public byte[] generateUserLogFile(UserProfileVO userProfileVO,int usersUploadStatusId, String fileName) throws AppException{
		byte[] fileData=null;
		try {
			// Requests the fixed developer log name, giving
			// EXECUTION_LOGS/USERS_UPLOAD_DEVELOPER_LOG_<id>.log.
			fileData=getFileFromFileServer(userProfileVO,"USERS_UPLOAD_DEVELOPER_LOG.log",usersUploadStatusId,"LOG");
		} catch (Exception exception) {
			throw new AppException("UsersUpload", "generateUserLogFile",exception.getMessage(),exception);
		}
		return fileData;
	}

	public byte[] getFileFromFileServer(UserProfileVO userProfileVO,String fileName,int usersUploadStatusId,String type) throws AppException{
		byte[] fileContent=null;
		String remotePath="",remoteFolderName="";
		String fileType="";
		
		try {
			// Uses the text before the first dot as the base name and the text between the first
			// and second dots as the extension; for example, 'users.xls' with id 12 and type ERROR
			// gives base 'users_12_ERROR' and extension 'xls'. A name without a dot throws and is
			// reported as AppException.
			fileType=fileName.split("\\.")[1];
			if(type.equals("LOG"))
				fileName=fileName.split("\\.")[0]+"_"+usersUploadStatusId;
			else	
				fileName=fileName.split("\\.")[0]+"_"+usersUploadStatusId+"_"+type;

			if(type.equals("SUCCESS"))
				remoteFolderName="Success";
			else if(type.equals("ERROR")) 
				remoteFolderName="Error";
			else if(type.equals("LOG")) 
				remoteFolderName="EXECUTION_LOGS";
			else if(type.equals("TEMPLATE")) 
				remoteFolderName="Template";
				
			// Log files sit in a top-level EXECUTION_LOGS folder and the others under core/Users;
			// the example above resolves to core/Users/Error/users_12_ERROR.xls.
			if(type.equals("LOG")){
				remotePath=remotePath+remoteFolderName;
			}else{
				remotePath = remotePath + "core/Users/" + remoteFolderName;
			}
			remotePath = remotePath+"/" + fileName + "." + fileType;
			// The configuration service is looked up on each call for this organization and user
			// rather than held in a field.
			IConfigurationService iConfigurationService = (IConfigurationService)NodeContext.getContext(userProfileVO.getOrgId(),"file",userProfileVO.getUserId(),"configuration");
			fileContent=iConfigurationService.readFile(remotePath);
		
		} catch (Exception exception) {
			throw new AppException("UsersUpload", "getFileFromFileServer",exception.getMessage(), exception);
		}
		return fileContent;
	}

	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}
	public AppVO fetch(int organizationId, int usersUploadStatusId)
			throws AppException {
		return null;
	}

	public AppVO fetch(int organizationId, int usersUploadStatusId,
			String string) throws AppException {
		return null;
	}

}
