package com.evravan.core.business;

import java.util.Map;

import org.hibernate.Session;

import com.evravan.base.db.HibernateUtils;
import com.evravan.core.vo.CommonAssignmentVO;

/**
 * A callback another application would offer for common assignments: it writes a line in the
 * distributed transaction it is handed and answers as its configured method name tells it.
 */
public class AssignmentCallBackStub {

	/**
	 * Slots 1, 2 and 3 of the inputs are read as the assignment, the callback row as a map, and
	 * the string that picks the Hibernate session; slot 0 is not used here.
	 */
	public String execute(Object... inputs) throws Exception {
		CommonAssignmentVO commonAssignmentVO = (CommonAssignmentVO) inputs[1];
		Map<?, ?> callBack = (Map<?, ?>) inputs[2];
		Session session = HibernateUtils.getHibernateSession((String) inputs[3]);
		// The log row goes through the session handed in, so it commits or rolls back with the
		// assignment rows; the refusing test expects no 'refuse' row afterwards.
		session.createSQLQuery("INSERT INTO ASG_CALLBACK_LOG (PRIMARY_ID, NOTE) VALUES (?, ?)")
				.setParameter(0, commonAssignmentVO.getPrimaryFieldId()).setParameter(1, callBack.get("CALLBACK_METHOD"))
				.executeUpdate();
		// The same CALLBACK_METHOD column that is logged decides the answer.
		if ("refuse".equals(callBack.get("CALLBACK_METHOD"))) {
			return "{\"PostProcessStatus\":\"Failure\",\"StatusMessage\":\"skill not allowed\"}";
		}
		return "{\"PostProcessStatus\":\"Success\"}";
	}

	/** An in-process ("COR") callback that refuses every assignment. */
	public String refuse(Object... inputs) {
		return "{\"PostProcessStatus\":\"Failure\",\"StatusMessage\":\"closed for changes\"}";
	}
}
