package com.evravan.appplatform.node;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.PfmNodeInfoVO;
import com.evravan.base.constants.BaseConstants;

/**
 * @name NodeContext
 * @description Gives the bean a node offers under a bean id. This machine is the platform's only node,
 *              so every node type (and the file server) is this node, and a bean is this node's own
 *              instance, made from the registry below.
 *              <p>
 *              A bean id is resolved from the registry of the platform's bean ids, or, for bean ids
 *              read from the database (import, call-back and user-input beans), as a class name itself. Each
 *              call gets a new instance of the bean's class, which needs a public no-argument
 *              constructor. Classes are loaded by name when first asked for.
 */
public final class NodeContext {

	/**
	 * Bean id -> class name for the platform's own beans. It is written only in the static block
	 * and only read after that, so a plain HashMap is used.
	 */
	private static final Map<String, String> BEAN_CLASS_NAMES = new HashMap<String, String>();

	/** Bean id -> class, filled as the bean ids are first asked for. */
	private static final Map<String, Class<?>> BEAN_CLASSES = new ConcurrentHashMap<String, Class<?>>();

	static {
		BEAN_CLASS_NAMES.put("distributedTransaction", "com.evravan.base.db.DistributedTransactionImpl");
		BEAN_CLASS_NAMES.put("portationHooker", "com.evravan.appport.business.PortationHookerImpl");
		BEAN_CLASS_NAMES.put("configuration", "com.evravan.base.fileserver.service.ConfigurationService");
		BEAN_CLASS_NAMES.put("appLogTreeService", "com.evravan.core.business.AppLogTreeServiceImpl");
		BEAN_CLASS_NAMES.put("archiveFilesContract", "com.evravan.core.business.ArchiveFileProcess");
		BEAN_CLASS_NAMES.put("archiveExecutionStopContract", "com.evravan.core.business.ArchiveExecutionStopProcess");
		BEAN_CLASS_NAMES.put("jobExecutionStatusContract", "com.evravan.appscheduler.business.JobExecutionStatus");
		BEAN_CLASS_NAMES.put("emailTemplateNodeContract", "com.evravan.core.business.EmailTemplateNode");
	}

	private NodeContext() {
	}

	/**
	 * Returns the bean of the given id on the node serving the node type (or application) for the
	 * organization: this node.
	 */
	public static Object getContext(int orgId, String nodeType, int userId, String beanId)
			throws AppException, ClassNotFoundException {
		// The organization, node type and user are not used, because every node type is this node.
		return getBean(beanId);
	}

	/**
	 * Returns the bean of the given id on the given node, which must be this node.
	 */
	public static Object getContext(PfmNodeInfoVO pfmNodeInfoVO, int orgId, String nodeType, String beanId)
			throws AppException, ClassNotFoundException {
		// A null node info is taken as this node. The id is compared as text with the trimmed
		// NODE_ID. When NODE_ID is null, every non-null node info is refused.
		if (pfmNodeInfoVO != null && !String.valueOf(pfmNodeInfoVO.getNodeId()).equals(thisNodeId())) {
			throw new AppException(NodeContext.class.getName(), "getContext", "Node " + pfmNodeInfoVO.getNodeId()
					+ " cannot be reached: this platform runs on node " + thisNodeId() + " only", null);
		}
		return getBean(beanId);
	}

	/**
	 * Returns the bean of the given id on the file-server node at the given host and port: this
	 * node.
	 */
	public static Object getFileNodeContext(int orgId, int userId, int port, String host, String nodeType,
			String beanId) throws AppException, ClassNotFoundException {
		// Host and port are not used, because the file server is this node.
		return getBean(beanId);
	}

	/**
	 * Returns the organization's file-server node: this node.
	 */
	public static PfmNodeInfoVO getFileServerNodeInfoVO(int orgId, int userId) throws AppException {
		return NodeManager.getThisNodeInfoVO(orgId);
	}

	private static String thisNodeId() {
		return BaseConstants.NODE_ID == null ? null : BaseConstants.NODE_ID.trim();
	}

	/**
	 * A bean class that cannot be found is reported as ClassNotFoundException; any other failure to
	 * make the bean as AppException.
	 */
	private static Object getBean(String beanId) throws AppException, ClassNotFoundException {
		Class<?> beanClass = null;
		try {
			// Two threads asking for a new id at once may both load the class. The second put
			// stores the same class again.
			beanClass = BEAN_CLASSES.get(beanId);
			if (beanClass == null) {
				beanClass = Class.forName(getBeanClassName(beanId));
				BEAN_CLASSES.put(beanId, beanClass);
			}
			// Every call makes a new instance, so no bean state is shared between callers. A class
			// without an accessible no-argument constructor fails here and is reported as
			// AppException.
			return beanClass.getDeclaredConstructor().newInstance();
		} catch (AppException | ClassNotFoundException exception) {
			throw exception;
		} catch (Exception | LinkageError exception) {
			throw new AppException(NodeContext.class.getName(), "getBean",
					"Bean " + beanId + " could not be made: " + exception, exception);
		}
	}

	private static String getBeanClassName(String beanId) throws AppException {
		String className = null;
		if (beanId == null || beanId.trim().isEmpty()) {
			throw new AppException(NodeContext.class.getName(), "getBean", "No bean id given", null);
		}
		className = BEAN_CLASS_NAMES.get(beanId);
		// An id outside the registry is used as a class name only when it has a dot after its
		// first character, e.g. "pkg.Hook". Registry ids are matched first.
		if (className == null && beanId.indexOf('.') > 0) {
			className = beanId;
		}
		if (className == null) {
			throw new AppException(NodeContext.class.getName(), "getBean", "Unknown bean id " + beanId, null);
		}
		// Trimmed so that class names read from the database with padding still load. The class is
		// cached under the untrimmed bean id.
		return className.trim();
	}
}
