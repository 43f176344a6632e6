/*
 * Keeps versions of exported objects as files in a Subversion repository, reached through an
 * SVNUtils set up afresh for each call from the SVNConnectionVO stored in the parameter map under
 * "appConnectionVO". checkIn commits the serialized content and stores the new revision number as
 * the object's version number; checkOut parses that number back and fetches the content at that
 * revision. getObjectVersionsList first requires the versioned directory to exist. It then turns
 * each file revision's log, author and date properties into a VersioningVO and narrows the list by
 * an optional date range, then by an optional author. BusinessException passes through unchanged;
 * other failures become AppException.
 */
package com.evravan.appport.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appport.contract.VersionerContract;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.appport.vo.VersioningVO;
import com.evravan.base.security.StringEncrypter;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SVNUtils;
import com.evravan.core.vo.SVNConnectionVO;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanPropertyValueEqualsPredicate;
import org.apache.commons.collections.CollectionUtils;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNProperties;
import org.tmatesoft.svn.core.internal.util.SVNDate;
import org.tmatesoft.svn.core.io.SVNFileRevision;

public final class SVNVersioner implements VersionerContract
{

	@Override
	public PortationExportVO checkIn(final Map<String, Object> parameterMap,final byte[] serContent) throws AppException, BusinessException
	{

		SVNUtils svnUtils = null;
		long revNumber = 0;
		PortationExportVO portationExportVO = null;
		SVNConnectionVO svnConnectionVO = null;

		try
		{
			portationExportVO = (PortationExportVO) parameterMap.get("PortationExportVO");
			svnConnectionVO = (SVNConnectionVO) parameterMap.get("appConnectionVO");
			// The committed file is named data name plus file extension, inside the VO's versioned
			// directory.
			svnUtils = getSVNUtilObject(svnConnectionVO, portationExportVO.getVersionedDirPath(),portationExportVO.getObjectDataName()+portationExportVO.getFileExtension());
			final SVNCommitInfo commitInfo = svnUtils.commitObject(serContent,portationExportVO.getComments(),null);
			// The revision the commit created becomes the version number, stored as a string that
			// checkOut later reads with Long.parseLong.
			revNumber = commitInfo.getNewRevision();
			portationExportVO.setVersionNo(String.valueOf(revNumber));
		}catch(final BusinessException businessException){
			throw businessException;
		}catch (final AppException appException){
			throw appException;
		}catch (final Exception exception){
			throw new AppException("SVNVersioner", "checkIn", exception.getMessage(), exception);
		}

		return portationExportVO;
	}

	@Override
	public byte[] checkOut(final Map<String, Object> parameterMap) throws AppException
	{
		SVNUtils svnUtils = null;
		byte[] svnVersioningByteArray = null;
		PortationExportVO portationExportVO = null;
		SVNConnectionVO svnConnectionVO = null;

		try
		{
			portationExportVO = (PortationExportVO) parameterMap.get("PortationExportVO");
			svnConnectionVO = (SVNConnectionVO) parameterMap.get("appConnectionVO");
			svnUtils = getSVNUtilObject(svnConnectionVO, portationExportVO.getVersionedDirPath(),portationExportVO.getObjectDataName());
			// A null or non-numeric version number makes Long.parseLong throw, which is wrapped as
			// an AppException below.
			svnVersioningByteArray = svnUtils.getObjectFromRepository(Long.parseLong(portationExportVO.getVersionNo()));

		}
		catch (final AppException appException)
		{
			throw appException;
		}
		catch (final Exception exception)
		{
			throw new AppException("SVNVersioner", "checkOut", exception.getMessage(), exception);
		}

		return svnVersioningByteArray;
	}


	/**
	 * Each call gets its own SVNUtils, so repository URL, credentials, directory and file name are
	 * not shared between operations. The stored password is decrypted here, and a decryption
	 * failure is wrapped as an AppException.
	 */
	private SVNUtils getSVNUtilObject(SVNConnectionVO svnConnectionVO, String directoryPath, String fileName) throws AppException
	{
		SVNUtils svnUtils = null;
		try {
			svnUtils = new SVNUtils();
			svnUtils.setRepositoryUrl(svnConnectionVO.getRepositoryPath());
			svnUtils.setUserName(svnConnectionVO.getUsername());
			svnUtils.setPassword(StringEncrypter.decrypt(svnConnectionVO.getPassword()));
			svnUtils.setDirPath(directoryPath);
			svnUtils.setFileName(fileName);
		}catch(Exception exception){
			throw new AppException("SVNVersioner", "getSVNUtilObject", exception.getMessage(), exception);
		}
		return svnUtils;
	}

	@Override
	public List<VersioningVO> getObjectVersionsList(final Map<String, Object> parameterMap) throws AppException, BusinessException
	{
		List<VersioningVO> objectVersionList = null;
		VersioningVO versioningVO = null;
		SVNUtils svnUtils = null;
		SVNFileRevision[] revArr = null;
		VersioningVO vo = null;
		SVNProperties svnProperties = null;
		Map<?,?> svnPropertyMap = null;
		SVNDate svnDate = null;
		Timestamp fromDate = null;
		Timestamp toDate = null;
		Timestamp checkedInDate  = null;
		BeanPropertyValueEqualsPredicate predicate = null;
		SVNConnectionVO svnConnectionVO = null;

		try
		{
			versioningVO = (VersioningVO) parameterMap.get("VersioningVO");
			svnConnectionVO = (SVNConnectionVO) parameterMap.get("appConnectionVO");
			svnUtils = getSVNUtilObject(svnConnectionVO, versioningVO.getVersionedDirPath(),versioningVO.getObjectDataName());
			// Only the thrown BusinessException matters here: a missing directory stops the
			// listing before any revisions are read, and the returned flag is ignored.
			this.isValidVersionedDirPath(svnUtils, svnConnectionVO,versioningVO.getVersionedDirPath(),versioningVO.getObjectDataName());
			revArr = svnUtils.getObjectRevisions();
			objectVersionList = new ArrayList<VersioningVO>();

			// The date filter is active only when a from date is given, and the to date is read
			// only in that case.
			if(versioningVO.getFromDate() != null && !versioningVO.getFromDate().equals("")){
				// Padding the from date with 00:00 and the to date with 23:59 makes both end days
				// count in full.
				fromDate = DateUtilities.convertStringDateToTimestamp(versioningVO.getFromDate()+" 00:00");
				toDate = DateUtilities.convertStringDateToTimestamp(versioningVO.getToDate()+" 23:59");
			}

			if ((revArr != null) && (revArr.length > 0))
			{
				for (SVNFileRevision svnFileRevision : revArr)
				{
					vo = new VersioningVO();
					vo.setVersionNo(String.valueOf(svnFileRevision.getRevision()));
					vo.setVersionedDirPath(svnFileRevision.getPath());
					svnProperties = svnFileRevision.getRevisionProperties();
					svnPropertyMap = svnProperties.asMap();
					// String.valueOf turns an absent property into the text "null" rather than a
					// null field.
					vo.setComment(String.valueOf(svnPropertyMap.get("svn:log")));
					vo.setCheckedInBy(String.valueOf(svnPropertyMap.get("svn:author")));
					svnDate = SVNDate.parseDate(String.valueOf(svnPropertyMap.get("svn:date")));
					// The display date keeps only the day, in dd-MMM-yyyy form.
					vo.setCheckedInDate(formatDate(svnDate.getTime()));
					vo.setObjectDataName(versioningVO.getObjectDataName());
					if (fromDate != null) {
						// The day string is parsed back at midnight, so the range test works by
						// day. A revision at 15:00 on the to day becomes that day at 00:00, which
						// is before 23:59, so it is kept.
						checkedInDate =  DateUtilities.convertStringDateToTimestamp(vo.getCheckedInDate()+" 00:00");
						if (checkedInDate.getTime()  >= fromDate.getTime() && checkedInDate.getTime() <= toDate.getTime()) {
							objectVersionList.add(vo);
						}
					}
					else {
						objectVersionList.add(vo);
					}
				}
				// The author filter runs after the date filter and removes, in place, every entry
				// whose checkedInBy is not exactly equal to the requested name.
				if (versioningVO.getCheckedInBy() != null && !versioningVO.getCheckedInBy().equals("")) {
					predicate = new BeanPropertyValueEqualsPredicate("checkedInBy", versioningVO.getCheckedInBy());
					CollectionUtils.filter(objectVersionList, predicate);
				}
			}

		}catch(final BusinessException businessException){
			throw businessException; 
		}catch (final AppException appException)
		{
			throw appException;
		}
		catch (final Exception exception)
		{
			throw new AppException("SVNVersioner", "getObjectRevisions", exception.getMessage(), exception);
		}

		return objectVersionList;
	}


	private boolean isValidVersionedDirPath(final SVNUtils svnUtils, final SVNConnectionVO svnConnectionVO,final String versionedDirPath,String objectDataName) throws AppException, BusinessException	{
		boolean isValidPath = false;
		MessageVO messageVO = null;
		BusinessException businessException = null;
		try {
			// The existence check runs against the SVNUtils already set up with the repository URL
			// and credentials.
			isValidPath = svnUtils.checkPathIfExists(versionedDirPath);
			if(!isValidPath){
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setMessage("key.error.PathNotFound");
				businessException = new BusinessException();
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		}catch (final BusinessException businessFailure){
			throw businessException;
		}		
		catch (final Exception exception)
		{
			throw new AppException("SVNVersioner", "checkIn", exception.getMessage(), exception);
		}
		return isValidPath;
	}

	private String formatDate(long time) throws AppException
	{
		String formattedDate = "";
		java.sql.Timestamp timestamp = null;
		SimpleDateFormat simpleDateFormat = null;

		try
		{
			// A time of 0 is treated as no date and gives an empty string.
			if (time != 0)
			{
				timestamp = new java.sql.Timestamp(time);
				// The formatter is built without a locale or time zone, so the month abbreviation
				// follows the default locale and the date follows the default time zone.
				simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
				formattedDate = simpleDateFormat.format(timestamp);
			}
		}
		catch (Exception exception)
		{
			throw new AppException("DataProcessExecutionInfoUtil", "getDateWithTime", exception.getMessage(), exception);
		}
		return formattedDate;
	}

	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	public AppVO fetch(int id, int organizationId) throws AppException {
		return null;
	}

	public AppVO fetch(int id, int organizationId, String type) throws AppException {
		return null;
	}

	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	public boolean validate(AppVO appVO) throws AppException, BusinessException{
		return false;
	}


	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}

}
