/*
 * Defines the status objects reported by this plugin. A static block registers the resource bundle
 * that holds their messages, and three codes are registered with the operation status registry
 * when the class loads. Static factory methods build statuses with fixed parameters. The nested
 * factory builds statuses from any code and looks up the severity for that code in the registry
 * instead of fixing it.
 */
package eb.tresos.xpathasc.generated.operationstatus;

import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.util.IOperationStatusFactory;
import dreisoft.tresos.lib2.util.ResourceHandler;
import dreisoft.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.util.Date;

public class XPathOperationStatus extends APIOperationStatus


{
	public static final String CODEPREFIX = "XPATHASC";

	/**
	 * Runs once at class load, so the bundle named by getResourceBundleName is registered before
	 * any status message is resolved.
	 */
	static
	{
		ResourceHandler.registerResourceBundle("XPathOperationStatus",
			"eb.tresos.xpathasc.generated.resources.XPathOperationStatus",
			XPathOperationStatus.class.getClassLoader());
	}


	/**
	 * Severity comes from the registry for the given code, and every status this factory creates
	 * is marked as not a user status.
	 */
	public static class XPathOperationStatusFactory implements IOperationStatusFactory<XPathOperationStatus>
	{ 
		public XPathOperationStatus newStatus(String code, Object[] params)
		{
			return new XPathOperationStatus(code,
				OperationStatusRegistry.getSeverity(
					XPathOperationStatus.class, code), params, false);
		}
	
		public XPathOperationStatus newStatus(String code, Object[] params, Date timestamp)
		{
			return new XPathOperationStatus(code,
				OperationStatusRegistry.getSeverity(
					XPathOperationStatus.class, code), params, false, timestamp);
		}
	
		public Class<XPathOperationStatus> getOperationStatusClass(){
			return XPathOperationStatus.class;
		}
	
	}

	
	protected XPathOperationStatus(String code, int severity, Object[] parameters, boolean userStatus)
	{
		super(code, severity, parameters, userStatus);
	}
	
	
	public XPathOperationStatus(String code, int severity, Object[] parameters, boolean userStatus, Date timestamp)
	{
		super(code, severity, parameters, userStatus, timestamp);
	}
	
	
	public String getResourceBundleName()
	{
		return "XPathOperationStatus";
	}
	
	

	/**
	 * The registry id is the prefix plus a running number, so this code is registered as
	 * XPATHASC_1 with severity 4, and the next two use _2 and _3.
	 */
	public static final String CODE_MANDATORY_PROPERTY_NOT_FOUND =
			OperationStatusRegistry.register(XPathOperationStatus.class, "MANDATORY_PROPERTY_NOT_FOUND",
											 CODEPREFIX+"_"+1, 4);

	public static final String CODE_NODE_NOT_FOUND =
			OperationStatusRegistry.register(XPathOperationStatus.class, "NODE_NOT_FOUND",
											 CODEPREFIX+"_"+2, 4);

	public static final String CODE_INDEX_OUT_OF_RANGE =
			OperationStatusRegistry.register(XPathOperationStatus.class, "INDEX_OUT_OF_RANGE",
											 CODEPREFIX+"_"+3, 4);

	/**
	 * Uses the same severity 4 as the registration and passes the argument as the only message
	 * parameter.
	 */
	public static final XPathOperationStatus MANDATORY_PROPERTY_NOT_FOUND(String semantics)
	{
		return new XPathOperationStatus(CODE_MANDATORY_PROPERTY_NOT_FOUND, 4, new Object[] {semantics}, false);
	}


	public static final XPathOperationStatus NODE_NOT_FOUND(String function)
	{
		return new XPathOperationStatus(CODE_NODE_NOT_FOUND, 4, new Object[] {function}, false);
	}


	public static final XPathOperationStatus INDEX_OUT_OF_RANGE(String function, String index)
	{
		return new XPathOperationStatus(CODE_INDEX_OUT_OF_RANGE, 4, new Object[] {function, index}, false);
	}


}
