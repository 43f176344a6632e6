/*
 * Runs as a background job that streams a JDBC result set into CSV or workbook part files, zips
 * them and stores the zip on the file server. run() records the export, sets a web-cache key to
 * INPROGRESS and calls writeZipFile, which picks the CSV or workbook path. That path splits rows
 * into parts of at most excelMaxRowCount rows, zips the parts and records the file URL as
 * COMPLETED. Every row rechecks the cache key, so changing or removing it elsewhere stops output.
 * The wb and content fields hold the part being built and are shared by the helpers.
 */
package com.evravan.core.business;

import com.evravan.appextract.dbms.enumeration.FileTypeEnum;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appplatform.logs.AppLoggerFactory;
import com.evravan.appplatform.node.NodeContext;
import com.evravan.appplatform.vo.PfmNodeInfoVO;
import com.evravan.appplatform.vo.ProfileVO;
import com.evravan.base.cache.CacheUtils;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.exception.BaseException;
import com.evravan.base.file.manager.FileType;
import com.evravan.base.fileserver.service.IConfigurationService;
import com.evravan.base.logs.BaseLogger;
import com.evravan.base.util.ZipUtil;
import com.evravan.core.constants.CoreConstants;
import com.evravan.core.dao.ExportedFileDetailsDAO;
import com.evravan.core.enumeration.JobTypeEnum;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;

public final class ExportedFileDetailsThread implements Runnable {	

	private static final BaseLogger logger = BaseLogger.getLogger(ExportedFileDetailsThread.class);
	private final int executionId;
	/**
	 * Maximum data rows per part file; a non-positive constructor argument becomes 400000.
	 */
	private final long excelMaxRowCount;
	private final String title;	
	private final String fileName;
	private final String fileServerParentDir;
	private final String sourceObjectGUID;
	private final String exportDetailsId;
	
	/**
	 * Connection, statement and result set are closed in run()'s finally block, so the caller must
	 * not use them after starting this job.
	 */
	private final Connection connection;
	private final PreparedStatement preparedStatement;
	private final ResultSet resultset;
	private final ProfileVO profileVO;
	
	private AppLogger appLogger;

	/**
	 * Workbook for the current part; it is closed and disposed after each part is written, and a
	 * new one is made for the next part.
	 */
	private SXSSFWorkbook wb;
	/**
	 * Built in run() before any row is read; the row loops compare its cached value with
	 * INPROGRESS to decide whether to keep writing.
	 */
	private String cacheKey;
	private final String INPROGRESS = JobTypeEnum.INPROGRESS.name();

	private boolean isHeaderDisplayNameAvailable;
	/**
	 * Always lower case; a value equal to "csv" in any case selects the CSV path, and anything
	 * else produces workbook parts.
	 */
	private String fileType;
	private String timeStampFormat;
	/**
	 * CSV text of the current part only; replaced with a new buffer when a new part starts.
	 */
	private StringBuffer content;
	private Map<String, String> headerDisplayNameMap;


	
	/**
	 * Creates a workbook export with no timestamp format and no header display names.
	 */
	public ExportedFileDetailsThread(Connection connection, PreparedStatement preparedStatement, ResultSet resultset, ProfileVO profileVO,
			String fileName, String title, String fileServerParentDir, String sourceObjectGUID, int excelMaxRowCount, 
			int executionId, String exportDetailsId) {
		this.resultset = resultset;
		this.preparedStatement = preparedStatement;
		this.connection = connection;
		this.profileVO = profileVO;
		this.fileName = fileName;
		this.title = title;
		this.sourceObjectGUID = sourceObjectGUID;
		this.excelMaxRowCount = (excelMaxRowCount > 0 ? excelMaxRowCount : 400000);
		this.executionId = executionId;
		this.fileServerParentDir = fileServerParentDir;
		this.exportDetailsId = exportDetailsId;
		this.isHeaderDisplayNameAvailable = false;
		this.fileType = FileTypeEnum.XLS.toString().toLowerCase();
	}

	public ExportedFileDetailsThread(Connection connection, PreparedStatement preparedStatement, ResultSet resultset, ProfileVO profileVO,
			String fileName, String title, String fileServerParentDir, String sourceObjectGUID, int excelMaxRowCount, 
			int executionId, String exportDetailsId, String fileType, String timeStampFormat, Map<String, String> headerDisplayNameMap) {
		
		this.resultset = resultset;
		this.preparedStatement = preparedStatement;
		this.connection = connection;
		this.profileVO = profileVO;
		this.fileName = fileName;
		this.title = title;
		this.sourceObjectGUID = sourceObjectGUID;
		this.excelMaxRowCount = (excelMaxRowCount > 0 ? excelMaxRowCount : 400000);
		this.executionId = executionId;
		this.fileServerParentDir = fileServerParentDir;
		this.exportDetailsId = exportDetailsId;
		// A null or empty fileType falls back to the XLS name in lower case.
		this.fileType = fileType != null && !"".equals(fileType) ? fileType.toLowerCase() : FileTypeEnum.XLS.toString().toLowerCase();
		this.timeStampFormat = timeStampFormat;
		this.headerDisplayNameMap = headerDisplayNameMap;
		// Display-name lookup is used only when the map has at least one entry.
		this.isHeaderDisplayNameAvailable = headerDisplayNameMap != null && headerDisplayNameMap.size() > 0;
	}

	@Override
	public void run() {
		final ExportedFileDetailsDAO exportedFileDetailsDAO = new ExportedFileDetailsDAO();
		final long threadId = Thread.currentThread().getId();
		try {
			long st = System.currentTimeMillis();
			logger.info(new StringBuilder().append("ThreadId::").append(threadId)
					.append("Before getting appLogger in run method of ExportedFileDetailsThread").toString());
			appLogger = AppLoggerFactory.getLogger(profileVO.getOrgId(), profileVO.getLoggedUserId(),
					new StringBuilder().append(fileName).append("_").append(st).toString(), null, false, false,
					CoreConstants.EXCEL_EXPORT_LOG_DIR);
			writeLog(threadId, "*********** Entered into ExportedFileDetailsThread **************");
			logger.info(new StringBuilder().append("ThreadId::").append(threadId)
					.append("After getting appLogger in run method of ExportedFileDetailsThread").toString());

			// The export record is saved before the cache key is set, so updateErrorStatus can
			// mark it ERRORED if anything later fails.
			exportedFileDetailsDAO.saveExportFileDetails(st,fileName,sourceObjectGUID,exportDetailsId,executionId,profileVO);
			cacheKey= new StringBuilder().append("COR_FILE_EXPORT_STATUS_").append(profileVO.getOrgId()).append("_").append(exportDetailsId).toString();
			CacheUtils.getWebCache(profileVO.getOrgId()).put(cacheKey, INPROGRESS);
			this.writeZipFile(st, threadId,exportedFileDetailsDAO);
			// Reached only when writeZipFile returns normally; on an exception updateErrorStatus
			// removes the key instead.
			CacheUtils.getWebCache(profileVO.getOrgId()).delete(cacheKey);
			writeLog(threadId, "*********** Exiting ExportedFileDetailsThread **************");
		} catch (AppException exception) {
			updateErrorStatus(exportedFileDetailsDAO);
			writeLog(threadId, new StringBuilder().append("Exception in ExportedFileDetailsThread..\n")
					.append(ExceptionUtils.getStackTrace(exception)).toString());
		} catch (Exception exception) {
			updateErrorStatus(exportedFileDetailsDAO);
			writeLog(threadId, new StringBuilder().append("Common Exception in ExportedFileDetailsThread..\n")
					.append(ExceptionUtils.getStackTrace(exception)).toString());
		} finally {

			if (appLogger != null) {
				try {
					appLogger.close();
				} catch (IOException exception) {
					logger.error(exception);
				}
			}
			// Runs whether or not the export succeeded, so the database resources are released on
			// every path.
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultset);
			} catch (SQLException exception) {
				logger.error(exception);
			}
		}
	}

	private void writeZipFile(final long startTime, final long threadId, ExportedFileDetailsDAO exportedFileDetailsDAO) throws AppException {
		final long stTime = System.currentTimeMillis();
        writeLog(threadId, " File Download started...Thread id is "+threadId+"...."+stTime);
        try {
        	// A null result set skips all output and the record is not updated here.
        	if (resultset != null) {
				byte[] zipFileContent =  zipXlsCsvFiles(threadId);				
				if (null != zipFileContent) {
					IConfigurationService service = (IConfigurationService) NodeContext.getContext(profileVO.getOrgId(), "file", profileVO.getLoggedUserId(), "configuration");		
					String zipFileName = new StringBuilder().append(fileName).append("_").append(exportDetailsId).append(".zip").toString();
					// A blank or null parent dir stores the zip directly under /ExportedFiles;
					// otherwise under /ExportedFiles/<parent>.
					String folderName= null != fileServerParentDir && fileServerParentDir.trim().length() > 0 ? 
							new StringBuilder().append("/ExportedFiles/").append(fileServerParentDir).toString() :
								"/ExportedFiles";
					service.writeFile(zipFileName, folderName, zipFileContent);
					String url ;
					PfmNodeInfoVO pfmNodeInfoVO = NodeContext.getFileServerNodeInfoVO(profileVO.getOrgId(), profileVO.getLoggedUserId());
					if(null != pfmNodeInfoVO.getEntity7() && pfmNodeInfoVO.getEntity7().equals("Y")) {
						url = new StringBuilder().append(folderName).append("/").append(zipFileName).toString();
					}else {
						url = new StringBuilder().append("http://").append(pfmNodeInfoVO.getHostName()).append(":").append(pfmNodeInfoVO.getEntity1())
								.append(folderName).append("/").append(zipFileName).toString();
					}
					exportedFileDetailsDAO.updateFileLocation( url , this.exportDetailsId,JobTypeEnum.COMPLETED.name(), profileVO);
				}else {
					// A null zip means the rows were not all written; if the key no longer reads
					// INPROGRESS, the job was stopped from outside rather than failing.
					if(!INPROGRESS.equals(CacheUtils.getWebCache(profileVO.getOrgId()).retrieve(cacheKey))) {
						writeLog(threadId, "*********** Process has been Terminated **************");
					}
					writeLog(threadId, " File Download failed,zipFileContent is null...Thread id is "+threadId+"...."+System.currentTimeMillis());
				}
            }
		}catch (SQLException | IOException | ClassNotFoundException exception) {
			throw new AppException(getClass().getName(), "saveWorkBook", exception.getMessage(), exception);
		} catch (Exception e) {
			throw new AppException(getClass().getName(), "saveWorkBook", e.getMessage(), e);
		} finally {
			// Removes the whole per-export temp folder on every path, including any parts left by
			// a failure before zipping.
			FileUtils.deleteQuietly(new File(getTempPartDir()));
			try {

				if (wb != null) {
					wb.close();
					wb.dispose();
				}
			} catch (IOException exception) {
				throw new AppException(getClass().getName(), "saveWorkBook", exception.getMessage(), exception);
			}
		}
		writeLog(threadId,
				new StringBuilder().append(" File Download completed...Thread id is ").append(Thread.currentThread().getId()).append(".Total Time taken is ")
				.append(getTimeFromMillisecond(System.currentTimeMillis() - stTime)).toString());

	}

	/**
	 * Dispatches on fileType; both branches return null when the job was stopped before the end of
	 * the result set.
	 */
	private byte[] zipXlsCsvFiles(long threadId) throws SQLException, IOException, BaseException {
		byte[] zipFileContent;
		if(FileType.CSV.name().equalsIgnoreCase(fileType)) {
			zipFileContent = zipCsvFiles(threadId);
		}else {
			zipFileContent =  zipWorkBook(threadId);					
		}
		return zipFileContent;
	}

	/**
	 * Builds CSV parts in content, starting a new part every excelMaxRowCount rows. With a limit
	 * of 3 and 7 rows, parts are saved at dataCount 3 and 6 and after the loop, giving parts of 3,
	 * 3 and 1 rows.
	 */
	private byte[] zipCsvFiles(long threadId) throws SQLException, IOException, BaseException {

		byte[] zipFileContent = null;
		int dataCount=0,rowNum = 0;
		int processedFileCount = 1;
		ResultSetMetaData rsmd = resultset.getMetaData();
		int columnCount = rsmd.getColumnCount();
		boolean isProcessTerminated = false;
		while (resultset.next()) {
			// Once stopped, remaining rows are still read but ignored.
			if (isProcessTerminated) {
				continue;
			}
			if (INPROGRESS.equals(CacheUtils.getWebCache(profileVO.getOrgId()).retrieve(cacheKey))) {
				if (dataCount%excelMaxRowCount == 0) {
					// rowNum is 0 before the first part, so the first boundary starts a part
					// without saving an empty one.
					if (rowNum > 1) {
						saveTempFile(processedFileCount++, threadId);
					}
					rowNum = 1;
					createNewCsvFile(columnCount, rsmd);
				}
				appendRow(columnCount, rsmd);
				content.append("\n");
				rowNum++;
				dataCount++;
			} else {
				isProcessTerminated = true;
			}
		}
		// The key is checked again after the loop, so a stop after the last row also discards the
		// output.
		if (!isProcessTerminated && INPROGRESS.equals(CacheUtils.getWebCache(profileVO.getOrgId()).retrieve(cacheKey))) {
			// A query with no rows still gives one part, holding the header line.
			if (content == null) {
				createNewCsvFile(columnCount, rsmd);
			}
			saveTempFile(processedFileCount++, threadId);
			zipFileContent = zipFiles();
		}
		return zipFileContent;
	}

	/**
	 * Starts a new part buffer holding only the header line and its newline.
	 */
	private void createNewCsvFile(int columnCount, ResultSetMetaData rsmd) throws SQLException {
		content = new StringBuffer();
		if(isHeaderDisplayNameAvailable) {
			createDisplayNameHeader( columnCount, rsmd);
		}else {
			createHeader(columnCount, rsmd);
		}
		content.append("\n");
	}

	/**
	 * Uses the display name mapped to the upper-case column label, or the label itself when
	 * unmapped, and writes it in upper case.
	 */
	private void createDisplayNameHeader( int columnCount,
			ResultSetMetaData rsmd) throws SQLException {

		String columnHeader = null;
		for (int i = 1; i <= columnCount; i++) {
			columnHeader = headerDisplayNameMap.get(rsmd.getColumnLabel(i).toUpperCase());
			if(columnHeader==null){
				columnHeader = rsmd.getColumnLabel(i);
			}
			content.append(columnHeader.toUpperCase());
			if (i < columnCount) {
				content.append(",");
			}
		}
	
	}


	private void createHeader(int columnCount, ResultSetMetaData rsmd) throws SQLException {

		for (int i = 1; i <= columnCount; i++) {
			content.append(rsmd.getColumnLabel(i).toUpperCase());
			if (i < columnCount) {
				content.append(",");
			}
		}
	}
	
	/**
	 * Reads each column by its label and writes comma-separated fields, with no trailing comma
	 * after the last column.
	 */
	private void appendRow( int columnCount, ResultSetMetaData rsmd) throws SQLException {
		
		String columnName;
		Object object;
		int colIdx = 0;
		try {
			for (int i = 1; i <= columnCount; i++) {
				columnName = rsmd.getColumnLabel(i);
				object = resultset.getObject(columnName);
				appendData(object);
				colIdx++;
				if (colIdx < columnCount) {
					content.append(",");
				}
			}
		} catch (SQLException exception) {
			throw exception;
		}
	}

	/**
	 * java.sql.Date values are written unquoted as dd-MMM-yyyy and Timestamp values unquoted in
	 * timeStampFormat. Other values are trimmed, quotes are doubled, whitespace runs, including
	 * line breaks, become one space, and the result is wrapped in quotes; e.g. ` a "b"` then a
	 * newline and ` c` becomes "a ""b"" c". Null gives an empty field.
	 */
	private void appendData(Object object) {
		if (object != null){
			if (object instanceof Date) {
				content.append(new SimpleDateFormat("dd-MMM-yyyy").format((Date) object));
			}else if(object instanceof Timestamp) {
				content.append(new SimpleDateFormat(timeStampFormat).format((Timestamp) object));
			} else {
				String cellValue = object.toString().trim().replace("\"", "\"\"").replaceAll("\\s+"," ");
				content.append(new StringBuilder().append("\"").append(cellValue).append("\"").toString());
			}
		} else{
			content.append("");
		}
	}

	/**
	 * Workbook counterpart of zipCsvFiles: row 0 holds the title, row 1 the header, and data
	 * starts at row 2 in each part, so rowNum greater than 2 means the current part has data.
	 */
	private byte[] zipWorkBook(long threadId) throws SQLException, IOException, BaseException {

		Sheet sheet = null;
		byte[] zipFileContent = null;
		Row row = null;
		String columnName, cellValue;
		int colIdx = 0,dataCount=0,rowNum = 2;
		int processedFileCount = 1;
		ResultSetMetaData rsmd = resultset.getMetaData();
		boolean isProcessTerminated = false;
		while(resultset.next()) {
			if (isProcessTerminated) {
				continue;
			}
			if (INPROGRESS.equals(CacheUtils.getWebCache(profileVO.getOrgId()).retrieve(cacheKey))) {
				colIdx = 0;
				row = null;
				if (dataCount%excelMaxRowCount == 0) {
					if (rowNum > 2) {
						saveTempFile(processedFileCount++, threadId);
					}
					rowNum = 2;
					sheet = createNewWorkbook(rowNum, rsmd);
				}
				// Every value, including numbers and dates, is stored as its String.valueOf text.
				row = sheet.createRow(rowNum);
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					columnName = rsmd.getColumnLabel(i);
					if (resultset.getObject(columnName) != null) {
						cellValue = String.valueOf(resultset.getObject(columnName));
					} else {
						cellValue = "";
					}
					createNewCell(row, (short) (colIdx++), cellValue);
				}
				rowNum++;
				dataCount++;
			}
			else {
				isProcessTerminated = true;
			}
			
		}
		if (!isProcessTerminated && INPROGRESS.equals(CacheUtils.getWebCache(profileVO.getOrgId()).retrieve(cacheKey))) {
			// A query with no rows still gives one part, holding the title and header rows.
			if (wb == null) {
				createNewWorkbook(rowNum, rsmd);
			}
			saveTempFile(processedFileCount++, threadId);
			zipFileContent = zipFiles();
		}
		return zipFileContent;
	}
	
	
	/**
	 * Parts go to
	 * NODE_INSTALL_PATH/tempdocs/<userGUID>/exportedFiles/<exportDetailsId>/<fileName>/<fileName>_<n>.<fileType>,
	 * numbered from 1. The folder is keyed by exportDetailsId, so each run has its own folder.
	 */
	private String saveTempFile(int fileIndex, long threadId) throws IOException {
		
		String partFilePath = new StringBuilder().append(getTempPartDir()).append("/").append(this.fileName).append("/")
				.append(this.fileName).append("_").append(fileIndex).append(".").append(fileType).toString();

		FileUtils.writeByteArrayToFile(
				new File(partFilePath),
				getFileByteContent());
		
		writeLog(threadId,
				new StringBuilder().append("Processing file ").append(fileIndex).append(" has been completed").toString());
		return partFilePath;
	}

	private byte[] getFileByteContent() throws IOException{
		byte[] byteArray = null;
		// CSV text is encoded with the platform default charset.
		if(FileTypeEnum.CSV.toString().equals(fileType.toUpperCase())) {
			byteArray =  content.toString().getBytes();
		}else {
			try ( ByteArrayOutputStream bos = new ByteArrayOutputStream();) {
				wb.write(bos);
				byteArray = bos.toByteArray();
			}finally {
				// Closing and disposing after writing removes the streaming workbook's temp data;
				// the next part must create a new workbook.
				if(wb != null ) {
					wb.close();
					wb.dispose();
				}
			}
		}
		return byteArray;
	}

	/**
	 * Creates the part workbook with one sheet named after the title, a bold title cell in row 0
	 * and bold header cells in row rowNum - 1. Panes are frozen above row rowNum - 1, so with
	 * rowNum 2 the first row stays fixed.
	 */
	private Sheet createNewWorkbook(int rowNum, ResultSetMetaData rsmd) throws SQLException {
		
		Row hdrRow;
		Row headingRow;
		Sheet sheet;	
		int colIdx = 0;
	
		wb = new SXSSFWorkbook(SXSSFWorkbook.DEFAULT_WINDOW_SIZE);
		wb.setCompressTempFiles(true);
		sheet = wb.createSheet(title);
		sheet.createFreezePane(0, rowNum - 1);
		headingRow = sheet.createRow(0);
		hdrRow = sheet.createRow(rowNum - 1);
		createHeaderCell(headingRow, (short) colIdx, title);
		String headerValue;
		for (int i = 1; i <= rsmd.getColumnCount(); i++) {
			// A header name is found by trying the upper-case label in the display-name map, then
			// the lower-case label, then the raw label, and the result is upper-cased.
			headerValue = isHeaderDisplayNameAvailable ? headerDisplayNameMap.get(rsmd.getColumnLabel(i).toUpperCase()) : rsmd.getColumnLabel(i);			
			if(headerValue==null){ 
				headerValue = isHeaderDisplayNameAvailable ? headerDisplayNameMap.get(rsmd.getColumnLabel(i).toLowerCase()) : rsmd.getColumnLabel(i);
			}
			if(headerValue==null){
				headerValue = rsmd.getColumnLabel(i);
			}
			headerValue = headerValue.toUpperCase();
			createHeaderCell(hdrRow, (short) (colIdx++), headerValue);
		}
		
		return sheet;
	}

	/**
	 * Zips the part folder into <fileName>.zip inside that same folder, reads the zip into memory,
	 * then deletes the folder with the parts and the zip.
	 */
	private byte[] zipFiles() throws IOException {

		String parentDir = new StringBuilder().append(getTempPartDir()).append("/").append(fileName).toString();

		String zipFileName = new StringBuilder().append(fileName).append(".zip").toString();

		File sourceDir = new File(parentDir);
		ZipUtil.zipFiles(sourceDir, parentDir, zipFileName);

		byte[] zipFileByteArr = FileUtils.readFileToByteArray(new File(
				new StringBuilder().append(parentDir).append("/").append(zipFileName).toString()));
		FileUtils.deleteDirectory(sourceDir);
		return zipFileByteArr;
	}

	private String getTempPartDir() {
		return new StringBuilder().append(BaseConstants.NODE_INSTALL_PATH).append("/")
				.append("tempdocs").append("/").append(profileVO.getUserGUID())
				.append("/").append("exportedFiles").append("/").append(exportDetailsId).toString();
	}

	private void createHeaderCell(Row row, short column, String cellValue) {

		Cell cell = row.createCell(column);
		cell.setCellValue(cellValue);
		// Each header cell gets its own new style and bold font.
		XSSFCellStyle style = (XSSFCellStyle) wb.createCellStyle();
		Font font = wb.createFont();
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		style.setFont(font);
		cell.setCellStyle(style);
	}

	private void createNewCell(Row row, short column, String cellValue) {

		Cell cell = row.createCell(column);
		cell.setCellValue(cellValue);
	}

	/**
	 * Writes every message to the class logger with the thread id, and also to the per-export log
	 * once appLogger exists.
	 */
	private void writeLog(long threadId, String content) {
		logger.info(new StringBuilder().append("ThreadId::").append(threadId).append("::").append(content).toString());
		if (appLogger != null) {
			try {
				appLogger.writeLine(content);
			} catch (IOException e) {
				logger.error(e);
			}
		}
	}

	/**
	 * Both steps are guarded separately so a failed status update still removes the cache key;
	 * nothing is done when there is no export id.
	 */
	private void updateErrorStatus(ExportedFileDetailsDAO exportedFileDetailsDAO) {
		if(exportDetailsId != null) {
			try {
				exportedFileDetailsDAO.updateStatus(exportDetailsId,JobTypeEnum.ERRORED.name(), profileVO,
						System.currentTimeMillis());
			} catch (AppException e) {
				logger.error(e);
			}
			try {
				CacheUtils.getWebCache(profileVO.getOrgId()).delete(cacheKey);
			} catch (BaseException e) {
				 logger.error(e);
			}
		}
	}
	
	/**
	 * Formats elapsed time as hours, minutes within the hour and seconds within the minute; e.g.
	 * 3,725,000 ms gives 1h, 62 - 60 = 2m and 3725 - 3720 = 5s, so "01h:02m:05s".
	 */
	private String getTimeFromMillisecond(long milliseconds) {
        return String.format("%02dh:%02dm:%02ds", 
            TimeUnit.MILLISECONDS.toHours(milliseconds),
            TimeUnit.MILLISECONDS.toMinutes(milliseconds) - 
            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)), 
            TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))
        );
    }
}
