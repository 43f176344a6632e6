/*
 * Runs a list of stored procedure calls, parsed from appload-procedure.xml in the node install
 * path's resources folder, against a target database. executeProcedure opens an Oracle connection
 * from the given VO, parses the file with ScriptParser and executes the parsed statements in order
 * as callable statements. It then closes the connection whether or not a step failed.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.core.util.ScriptParser;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.OracleConnectionVO;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

public class ProcedureExecutorDAO {

	/**
	 * This method is used to get the target connection and get procedure detail
	 * from appload procedure xml file from the specified folder and execute the
	 * procedures.
	 * 
	 * @param appConnectionVO (AppConnectionVO).
	 * @throws AppException, BusinessException.
	 */
	public void executeProcedure(AppConnectionVO appConnectionVO) throws AppException, BusinessException {
		int procedureCount = 0;
		String procedure = "";
		String filePath = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ScriptParser scriptParser = null;
		List<String> procedureList = null;
		OracleConnectionDAO oracleConnectionDAO = null;
		File file = null;
		MessageVO messageVO = null;

		try {
			scriptParser = new ScriptParser();
			oracleConnectionDAO = new OracleConnectionDAO();
			// The VO must be an OracleConnectionVO. Any other subtype fails this cast, and the
			// failure surfaces as an AppException from the generic catch.
			connection = oracleConnectionDAO.establishConnection((OracleConnectionVO) appConnectionVO);

			filePath = BaseConstants.NODE_INSTALL_PATH + "/" + "resources" + "/" + "appload-procedure" + ".xml";

			file = new File(filePath);

			// A missing file is reported as a BusinessException with code APP1_0042, with the
			// resources folder and the file name as arguments, rather than as an AppException.
			if (!file.exists()) {
				BusinessException businessException = new BusinessException();
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP1_0042");
				messageVO.setArg1(BaseConstants.NODE_INSTALL_PATH + "/" + "resources");
				messageVO.setArg2("appload-procedure.xml");
				messageVO.setMessage("key.message.Failed");
				businessException.setMessageVO(messageVO);
				throw businessException;
			} else {
				scriptParser.parseFile(filePath);
				procedureList = scriptParser.getQueryList();

				if (procedureList != null) {
					// Only the first size - 1 parsed entries run. With 4 entries, indices 0 to 2
					// execute and the last is skipped, and a single entry runs nothing.
					procedureCount = procedureList.size() - 1;
					for (int i = 0; i < procedureCount; i++) {
						procedure = procedureList.get(i);
						preparedStatement = connection.prepareCall(procedure);
						preparedStatement.execute();
					}
				}
			}
		} catch (BusinessException businessException) {
			// Business and app exceptions are rethrown unchanged, so only other failures get
			// wrapped.
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "executeProcedure", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "executeProcedure", exception.getMessage(), exception);
			}
		}
	}
}
