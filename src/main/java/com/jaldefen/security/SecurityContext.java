package com.jaldefen.security;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.ResultObjBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.security.log.ISecurityLog;
import com.jaldefen.security.log.Logger;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Facade over one Cache: every call delegates to it, and many calls turn a BackendException into a
 * SecurityFWException. Since SecurityFWException extends BackendException, a catch of
 * BackendException still catches both.
 */
public class SecurityContext implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n" +
			"5725-T18\n" +
			"(C)Copyright Acme Software 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n" +
			"\n";
	/**
	 * Keep this value fixed so that serialized contexts stay readable across builds.
	 */
	private static final long serialVersionUID = -1370788289151099605L;

	/**
	 * Realm key of the Administration
	 */
	 public static String ADMIN_REALM_KEY = "PM_ADM";
	 
	/* the following object represents the cache */
	protected Cache cache;

	/**
	 * Leaves cache null. Within this class only clone uses it and assigns cache at once; any other
	 * caller must set cache before use, or every method throws NullPointerException.
	 */
	protected SecurityContext() {
	}
	
	/**
	 * class constructor
	 *
	 * @param p_properties properties needed for remote invocations
	 */
	public SecurityContext( Properties p_properties )
		throws SecurityFWException {

		cache = new Cache( p_properties );
	}
	
	public SecurityContext( Properties p_properties, ISecurityLog ilog )
	throws SecurityFWException {

		cache = new Cache( p_properties, ilog );

	}

	/**
	 * Returns days from password expiration date
	 *
	 * @return  int number of days
	 */
	public int getWarning() {
		// Reads the cache field directly; no exception is thrown or mapped.
		return cache.warning;
	}

	/**
	 * Returns days from password expiration date for the application user
	 *
	 * @return  int number of days
	 */
	public int getWarningPwdApplication() {
		return cache.warningApplication;
	}
	
	/**
	 * Make user login
	 *
	 * @param  p_username login username
	 * @param  p_password login password
	 * @return boolean true if login has been successful
	 */
	public boolean login( String p_username, String p_password, String p_realm )
		throws SecurityFWException {
		
		try {
			
			return cache.login(p_username, p_password, p_realm);

		}  catch(BackendException e) {
			// Only the error code and message carry over; the BackendException is not attached as
			// the cause.
			throw new SecurityFWException(e.getErrorCode(), e.getMessage());
		}
	}

	/**
	 * Make user logout
	 *
	 */
	public void logout() {

		cache.logout();
	}
	
	/**
	 * Login by distinguished name without a password. It maps errors the same way as login.
	 */
	public boolean loginDn(String p_dn, String p_realm)
	throws SecurityFWException {
	try {
		
		return cache.loginDN( p_dn, p_realm);

	}  catch(BackendException e) {
		throw new SecurityFWException(e.getErrorCode(), e.getMessage());
	}
}
	
	/**
	 * Login by user id without a password. It maps errors the same way as login.
	 */
	public boolean loginUserId(String p_userId, String p_realm)
	throws SecurityFWException {
	try {
		
		return cache.loginUserId( p_userId, p_realm);

	}  catch(BackendException e) {
		throw new SecurityFWException(e.getErrorCode(), e.getMessage());
	}
}
	
	/**
	 * Login with an internal token instead of credentials. It maps errors the same way as login.
	 */
	public boolean loginInternalToken(String p_internalToken, String p_realm)
	throws SecurityFWException {
	try {
		
		return cache.loginInternalToken( p_internalToken, p_realm);

	}  catch(BackendException e) {
		throw new SecurityFWException(e.getErrorCode(), e.getMessage());
	}
}

	/**
	 * Select the application for the user session.
	 * <BR>PLEASE NOTE THAT THIS METHOD IS OBSOLETE. USE {@link #setCurrentApplication(String)} INSTEAD.
	 * <BR>It must be called only <B>after the logon of a user</B>; otherwise a warning is logged.
	 * @param  p_application application will be used for Invocations
	 * @deprecated
	 */
	@Deprecated
	public void setApplication(String p_application) {

		try {
			
			cache.setApplication(p_application);
			
		}  catch(BackendException ex) {
			// This deprecated path only logs a BackendException and returns normally, so the
			// caller cannot tell that the application was not set. The message asks for the call
			// to come after login.
			Logger.printLog("Attenzione! Eseguire il setApplication() dopo il login:\n" + ex.toString(), Logger.ERROR, this.getClass().getName());
		}
	}

	/**
	 * Select current application for the user session. This method replaces the deprecated {@link #setApplication(String)}: it allows to change the current application also after the login
	 * @param application
	 * @throws SecurityFWException
	 */
	public void setCurrentApplication(String application) throws SecurityFWException {
		try {
			cache.setApplication(application);
			
		}  catch(BackendException e) {
			// Logs and then rethrows with the same code and message, unlike setApplication, which
			// swallows the error.
			Logger.printLog("Error in setApplication", e, Logger.ERROR, this.getClass().getName());
			throw new SecurityFWException(e.getErrorCode(), e.getMessage());
		}
	}

	/**
	 * Select current application for the user session. This method replaces the deprecated {@link #setApplication(String)}: it allows to change the current application also after the login
	 * @param application
	 * @throws SecurityFWException
	 */
	public void setCurrentApplication(IdeasApplications application) throws SecurityFWException {
		// A null enum is refused with code 320 before the cache is touched. The String overload
		// passes null straight on.
		if(application == null){
			throw new SecurityFWException(320, "Application null");
		}
		try {
			cache.setApplication(application.getName());
			
		}  catch(BackendException e) {
			Logger.printLog("Error in setApplication", e, Logger.ERROR, this.getClass().getName());
			throw new SecurityFWException(e.getErrorCode(), e.getMessage());
		}
	}
	
	/**
	 * Force reload of data in cache
	 * @throws SecurityFWException 
	 *
	 */
	public void refresh() throws SecurityFWException {

		cache.refresh();
	}

	/**
	 * Modify user password
	 *
	 * @param  p_newPassword new password for user
	 */
	public void changePassword(
		String p_newPassword)
		throws SecurityFWException {

		// Wraps the BackendException into a SecurityFWException
		try {
			
			// Passes null for the user id and the old password, and a fixed application name
			// literal. The two-argument overload passes the old password and the enum name
			// instead.
			cache.changeUserIDAndPwdApplication(null, p_newPassword, null, "AccessGovernanceCore");

		}  catch(BackendException e) {
			throw new SecurityFWException(e.getErrorCode(), e.getMessage());
		}
	}
	
	/**
	 * Modify user password
	 *
	 * @param  p_newPassword new password for user
	 */
	public void changePassword( String p_newPassword, String p_oldPwd )
		throws SecurityFWException {

		try {
			
			cache.changeUserIDAndPwdApplication(null, p_newPassword, p_oldPwd, IdeasApplications.ACCESSGOVERNANCECORE.getName());

		}  catch(BackendException e) {
			throw new SecurityFWException(e.getErrorCode(), e.getMessage());
		}
	}

	/**
	 * Returns Current OU OUCODE/CODE
	 *
	 * @return String OUCODE/CODE
	 */
	public String getCurrentOUCODE() throws SecurityFWException {
	return cache.getCurrentOUCode();
	}

	/**
	 * Returns all OU OUCODEs valid for actual time of current user
	 *
	 * @return ArrayList(String) OUCODEs
	 */
	public ArrayList<String> getOUsCode() throws SecurityFWException {
	return cache.getOUsCode();
	}

	/**
	 * Returns roles list
	 * @deprecated
	 * @return ArrayList(String) Role Names
	 */
	@Deprecated
	public ArrayList<String> getRoles() throws SecurityFWException {
	return cache.getRoles();
	}

	/**
	 * Returns role Beans for EntitlementBean of the user
	 * @return ArrayList(EntitlementBean) 
	 */
	public ArrayList<EntitlementBean> getRoleBeans() throws SecurityFWException {
	return cache.getRoleBeans();
	}

	
	/**
	 * Returns realm for Login
	 *
	 * @return String Realm
	 */
	public String getRealmLogin() throws SecurityFWException {
	return cache.getRealmLogin();
	}

	/**
	 * Returns a user parameter
	 *
	 * @param  p_parameterName Parameter Name
	 * @return String Parameter Value
	 */
	public String getUserParameter (String p_parameterName) throws SecurityFWException {
		
		// DISTINGUISHED_NAME is accepted in any letter case as an alias for DN. A null name throws
		// NullPointerException here, before the cache is reached.
		if(p_parameterName.equalsIgnoreCase("DISTINGUISHED_NAME")){
			p_parameterName = "DN";
		}
		return cache.getUserParameter(p_parameterName);
	}
	
	public Hashtable<String, String> getUserParameters() throws SecurityFWException {
		return cache.getUserParameters();
	}

	/**
	 * Returns a current user parameter
	 *
	 * @param  p_parameterName Parameter Name
	 * @return String Parameter Value
	 */
	public String getCurrentUserParameter(String p_parameterName) throws SecurityFWException {
		return cache.getCurrentUserParameter(p_parameterName);
	}
	
	/**
	 * Returns a Organization Unit Parameter
	 *
	 * @param  p_parameterName Parameter Name
	 * @return String Parameter Value
	 */
	public String getCurrentOUParameter (String p_parameterName) throws SecurityFWException {
   		// Differs from getOUParameter only by passing null as the OU code.
   		return cache.getOUParameter(null, p_parameterName);
	}

	/**
	 * Returns a Hashtable of current Organization Unit Parameters
	 *
	 * @return Hastable of Parameters 
	 */
	public Hashtable<String, String> getCurrentOUParameters () throws SecurityFWException {
   		// Differs from getOUParameters only by passing null as the OU code.
   		return cache.getOUParameters(null);
	}

	/**
	 * Returns a Organization Unit Parameter
	 *
	 * @param  p_parameterName Parameter Name
	 * @return String Parameter Value
	 */
	public String getOUParameter (
			String p_ouCode,
			String p_parameterName) throws SecurityFWException {
		return cache.getOUParameter(p_ouCode, p_parameterName);
	}

	/**
	 * Returns a Hashtable of Organization Unit Parameters
	 *
	 * @return Hastable of Parameters 
	 */
	public Hashtable<String, String> getOUParameters (String p_ouCode) throws SecurityFWException {
		return cache.getOUParameters(p_ouCode);
	}

	/**
	 * Returns the list of functionality of the role
	 *
	 * @param  p_roleName Role Name
	 * @return ArrayList(String) Functionality identifiers
	 */
	public ArrayList<String> getFunctionalitiesByRole (String p_roleName) throws SecurityFWException {
		// Wraps the one role in a single-element list so one-role and many-role lookups share the
		// same cache call.
		ArrayList<String> roles = new ArrayList<String>();
		roles.add(p_roleName);
		return getFunctionalitiesByRoles(roles);
	}

	/**
	 * Returns the functionalities list for the given roles list
	 *
	 * @param  p_rolesName Role Names
	 * @return ArrayList(String) Functionality identifiers
	 */
	public ArrayList<String> getFunctionalitiesByRoles(
			ArrayList<String> p_rolesName) throws SecurityFWException {
		return cache.getFunctionalitiesByRoles(p_rolesName);
	}

	/**
	 * Returns the functionalities list for the user of the required type
	 *
	 * @param  p_functionalityType Functionality Type
	 * @return ArrayList(String) Functionality identifiers
	 */
	public ArrayList<String> getFunctionalities(String p_functionalityType) throws SecurityFWException {
		return cache.getFunctionalities(p_functionalityType);
	}

	/**
	 * Verify if the given functionalities are authorized
	 *
	 * @param  p_funs Functionality Identifiers
	 * @return boolean array with all autorization infos
	 */
	public boolean[] isFunctionalitiesAuth(ArrayList<String> p_funs) throws SecurityFWException {
		return cache.isFunctionalitiesAuth(getRoles(), p_funs);
	}

	/**
	 * Verify if the given functionalities are authorized
	 *
	 * @param  p_funs Functionality Identifiers
	 * @param  p_realm Realm type
	 * @return boolean array with all autorization infos
	 */
	public boolean[] isFunctionalitiesAuth(List<String> p_funs, String p_realm) throws SecurityFWException {
		// Roles are narrowed only when a realm is given, it is not ADMIN_REALM_KEY (compared
		// ignoring case) and the user is an admin. In every other case all of the user's roles are
		// checked.
		List<String> roles =  getRoles();
		if(p_realm != null && !p_realm.equalsIgnoreCase(ADMIN_REALM_KEY) 
									&& (isAdmin())){
			List<String> rolesWithRealm = new ArrayList<String>();
			// Each role is queried on its own, one cache call per role, and is kept if it has at
			// least one "Realms" resource for p_realm. Example: roles [A, B] where only B maps to
			// realm R gives a check against [B].
			for (String roleTmp : roles) {
				List<String> listRoleTmp = new ArrayList<String>();
				listRoleTmp.add(roleTmp);
				List<String> resources = cache.getResourcesByRoles(listRoleTmp, 
						"Realms", p_realm, null);
				if(!resources.isEmpty()){
					rolesWithRealm.add(roleTmp);
				}
			}
			roles = rolesWithRealm;
		}
		// An empty narrowed list still reaches the cache; nothing here short-circuits it to false.
		return cache.isFunctionalitiesAuth(roles, p_funs);
	}

	/**
	 * Verify if a dashboard info is disabled
	 *
	 * @param  p_paramName Parameter Name
	 * @return true if the dashboard info is disabled
	 */
	public boolean isDashboardDisabled(String p_paramName) throws SecurityFWException {
		return cache.isDashboardDisabled(p_paramName);
	}

	/**
	 * Check if the user is authorized to access at the given profile mapped service
	 *
	 * @param  p_profileId Profile
	 * @param  p_serviceId Service Name
	 * @param  p_objectId Value
	 * @return boolean
	 */
	
	
	public boolean isEntitlementAuth(String p_profileId, String p_serviceId, String p_objectId) throws SecurityFWException {

		ResultObjBean resultObj = null;
		ArrayList<String> testProfile = new ArrayList<String>();
		testProfile.add(p_profileId);
		// The profile list holds exactly one entry, so element 0 is the answer for p_profileId. An
		// unauthorized profile returns false without asking for the entitlement.
		boolean[] profileIsOk = cache.isProfileAuth(getRoles(), testProfile);
		if (profileIsOk[0]) {

			resultObj = cache.isEntitlementAuth(p_profileId, p_serviceId, p_objectId);

			if (!resultObj.isOk()) {
				return false;
			}else{
				return true;
			}
		}
		return false;  
	}

	
	/**
	 * Check if the user is authorized to access at the given profile mapped service
	 *
	 * @param  p_profileId Profile
	 * @param  p_serviceId Service Name
	 * @param  p_objectId Value
	 * @return ResultObjBean, or null if the profile is not authorized
	 */
	
	
	public ResultObjBean getEntitlementAuth(String p_profileId, String p_serviceId, String p_objectId) throws SecurityFWException {

		// Unlike isEntitlementAuth, this returns null for an unauthorized profile. Callers must
		// tell null apart from a result whose isOk() is false.
		ResultObjBean resultObj = null;
		ArrayList<String> testProfile = new ArrayList<String>();
		testProfile.add(p_profileId);
		boolean[] profileIsOk = cache.isProfileAuth(getRoles(), testProfile);
		if (profileIsOk[0]) {

			resultObj = cache.isEntitlementAuth(p_profileId, p_serviceId, p_objectId);
			return resultObj;
		}
		return null;  
	}

	/**
	 * Returns user super token internal
	 *
	 * @return String Internal User SuperToken
	 */
	public String getInternalToken() throws SecurityFWException {
		try {
			return cache.getInternalToken();
		}  catch(BackendException e) {
			throw new SecurityFWException(e.getErrorCode(), e.getMessage());
		}
	}

	/**
	 * Returns a List of resources
	 *
	 * @param  p_serviceName Service Name
	 * @param  p_resourceType Resource Type
	 * @return ArrayList(String) Resource Identifiers
	 */
	public ArrayList<String> getResources(
			String p_serviceName,
			String p_resourceType) throws SecurityFWException {
		// The cast requires the cache to return an ArrayList; any other List type fails here with
		// ClassCastException.
		return (ArrayList<String>) cache.getResources(p_serviceName, p_resourceType, null);
	}
	
	
	/**
	* Returns a List of resource ID of resourceType connected to roles list
	* 
	* @deprecated
	* @return ArrayList(String)
	*/
	@Deprecated
	public ArrayList<String> getResourcesByRoles(
			ArrayList<String> p_profiles,
			String p_serviceId,
			String p_objectType,
			String p_objectValue) throws SecurityFWException {
		return cache.getResourcesByRoles(p_profiles, p_serviceId, p_objectType, p_objectValue);
	}

	/**
	 * Returns a List of entitlements
	 *
	 * @param  roles entitlement list
	 * @param  p_serviceId Service ID
	 * @param  p_objectType Resource Type
	 * @return BeanList(AbstractBean) Resource Beans
	 */
	public BeanList<? extends AbstractBean> getResourcesByRoles(
			AbstractBean filter,
			BeanList<EntitlementBean> roles,
			String p_serviceId, String p_objectType, String p_objectValue) throws SecurityFWException {
		return cache.getResourcesByRoles(filter, roles, p_serviceId, p_objectType, p_objectValue);
	}
	
	
	/**
	 * Returns a List of partition ID of partitionType connected to profile ID
	 *
	 * @param  p_objectType Partition Type
	 * @return ArrayList(String) Partition Identifiers
	 */
	
	public ArrayList<String> getResourcesByProfile(String p_profileId,
	            String p_serviceId, String p_objectType, String p_objectValue) throws SecurityFWException {
		// The cast requires the cache to return an ArrayList; any other List type fails here with
		// ClassCastException.
		return (ArrayList<String>) cache.getResourcesByProfile(p_profileId, p_serviceId, p_objectType, p_objectValue);

	}
	
	
	/**
	 * Returns entitlements of the profile
	 *
	 * @param profile
	 * @param p_objectType Partition Type
	 * @return BeanList(AbstractBean)
	 */
	public BeanList<? extends AbstractBean> getResourcesByProfile( EntitlementBean profile, String p_serviceId, 
			String p_objectType, String p_objectValue)  throws SecurityFWException{
		return cache.getResourcesByProfile(profile, p_serviceId, p_objectType, p_objectValue);
	}


	/**
	 * Returns a List of resources connected to a functionality
	 *
	 * @param  p_funName Functionality Name
	 * @param  p_resourceFamily Resource Family
	 * @param  p_resourceType Resource Type
	 * @return ArrayList(String) Resource Identifiers
	 */
	public ArrayList<String> getResourcesByFunctionality(
			String p_funName,
			String p_resourceFamily,
			String p_resourceType
			) throws SecurityFWException {
		// The cast requires the cache to return an ArrayList; any other List type fails here with
		// ClassCastException.
		return (ArrayList<String>) cache.getResourcesByFunctionality(p_funName, p_resourceFamily, p_resourceType);

	}

	/**
	 * Returns a list of roles connected to functionality
	 *
	 * @param  p_funName Functionality Name
	 * @return ArrayList(String) Role Names
	 */
	public ArrayList<String> getRolesByFunctionality(
			String p_funName)
			throws SecurityFWException {
		return cache.getRolesByFunctionality(p_funName);
	}

	/**
	 * Returns a list of roles connected to profile
	 *
	 * @param p_profNames Profile Names
	 * @param p_funTypeName Profile Type Name
	 * @return ArrayList(String) Role Names
	 */
	public ArrayList<String> getRolesByProfiles(
			ArrayList<String> p_profNames,
			String p_funTypeName) throws SecurityFWException {
		return cache.getRolesByProfiles(p_profNames, p_funTypeName);
	}

	/**
	 * Returns the name of the current application
	 *
	 * @return String current Application Name
	 */
	public String getCurrentApplicationName() throws SecurityFWException {
		return cache.getCurrentApplication();
	}

	/**
	 * Returns the list of the enabled applications
	 *
	 * @return List<String>
	 */
	public List<String> getApplications() throws SecurityFWException {
	
		return cache.getApplications();
	}

	/**
	 * Returns the session token
	 *
	 * @return String
	 */
	public String getToken() throws SecurityFWException {
		return cache.getToken();
	}

	/**
	 * Returns the children of an Organization Unit
	 *
	 * @return ArrayList(ouBeans)
	 */
	public ArrayList getOUChildren(
			String p_ouCode,
			String p_hier,
			boolean p_oneLevel) throws SecurityFWException {
		return cache.getOUChildren(p_ouCode, p_hier, p_oneLevel);
	}

	/**
	 * Returns the Represented of the Current User
	 *
	 * @return ArrayList(String[])
	 * @deprecated
	 */
	@Deprecated
	public ArrayList<ArrayList<String>> getRepresenteds() throws SecurityFWException {
		return cache.getRepresenteds();
	}
	
	/**
	 * Returns the Represented of the Current User
	 *
	 * @return ArrayList(UserBean)
	 */
	public ArrayList<UserBean> getRepresentedBeans() throws SecurityFWException {
		return cache.getRepresentedBeans();
	}

	
	/**
	 * Returns a Hashtable of Represented Parameters
	 *
	 * @return Hastable of Parameters 
	 */
	public Hashtable<String, String> getRepresentedParameters (String p_representedCode) throws SecurityFWException {
		return cache.getRepresentedParameters(p_representedCode);
	}
	/**
	 * Returns a Represented Parameter
	 *
	 * @param  p_parameterName Parameter Name
	 * @return String Parameter Value
	 */
	public String getRepresentedParameter (String p_representedCode,
			String p_parameterName) throws SecurityFWException {
		
		return cache.getRepresentedParameter(p_representedCode, p_parameterName);
	}

	
	/**
	 * Start the Represented working session
	 *
	 * @param  p_represented Representd Code 
	 */
	public void startRepresentedWorking (
			String p_represented) throws SecurityFWException {
		cache.startRepresented(p_represented);
	}

	/**
	 * Stop the Represented working session
	 *
	 */
	public void stopRepresentedWorking ( ) throws SecurityFWException {
		cache.stopRepresented();
	}

	/**
	 * Set the userId and password for a given application
	 *
	 * @param  p_userIDapp user id
	 * @param  p_pwdapp password  
	 * @param  p_application application name 
	 */
	public void setUserIDAndPwdApplication(
			String p_userIDapp,
			String p_pwdapp,
			String p_application) throws SecurityFWException {
		cache.setUserIDAndPwdApplication(p_userIDapp, p_pwdapp, p_application);
	}

	/**
	 * Change the password for an application
	 *
	 * @param  p_userIDapp user id
	 * @param  p_newPWDapp new password  
	 * @param  p_OLDPWDapp old password  
	 * @param  p_application application name 
	 */
	public void changeUserIDAndPwdApplication(
			String p_userIDapp,
			String p_newPWDapp,
			String p_OLDPWDapp,
			String p_application)
			throws SecurityFWException {
			try {
				cache.changeUserIDAndPwdApplication(p_userIDapp, p_newPWDapp, p_OLDPWDapp, p_application);
			}catch(BackendException e) {
				throw new SecurityFWException(e.getErrorCode(), e.getMessage());
			}
	}

	/**
	 * Check the userId and password for an application
	 *
	 * @param  p_userIDapp user id
	 * @param  p_pwdapp password  
	 * @param  p_application application name 
	 */
	public void checkUserIDAndPwdApplication(
			String p_userIDapp,
			String p_pwdapp,
			String p_application) throws SecurityFWException {
		cache.checkUserIDAndPwdApplication(p_userIDapp, p_pwdapp, p_application);
	}

	/**
	 * Verify the parameters of an application account
	 * @param  p_application application name 
	 * @return Hashtable contente i parametri dell'utente in caso di successo
	 * @deprecated
	 */
	@Deprecated
	public Hashtable<String, String> checkAccountApplication(
			String p_application) throws SecurityFWException {
		return cache.checkAccountApplication(p_application);
	}

	/**
	 * Check if the represented is working for a represented
	 *
	 * @return boolean
	 */
	public boolean isRepresentedWorking() throws SecurityFWException {
		return cache.isRepresentedWorking();
	}
	
	/**
	 * Returns the parameters of the Represented working session
	 *
	 * @return Hashtable Parameters  
	 */
	public Hashtable<String, String> getRepresentedWorkingParameters () throws SecurityFWException {
		return cache.getRepresentedWorkingParameters();
	}
	
	/**
	 * Returns a parameter of the Represented working session
	 *
	 * @param  p_parameterName Parameter Name
	 * @return String Parameter Value 
	 */
	public String getRepresentedWorkingParameter (String p_parameterName) throws SecurityFWException {
		return cache.getRepresentedWorkingParameter(p_parameterName);
	}
	
	/**
	 * Return external info 
	 *
	 * @return Hastable of Parameters 
	 */
	public HashMap<String, String> getExtInfo () throws SecurityFWException {
   		return cache.getExtInfo();
	}
	
	/**
	 * Return External Realms Mapping Array 
	 *
	 * @param applName application name
	 * @return List<String> of Real External
	 */
	public List<String> getMappingRealms(String applName) throws SecurityFWException {
		return cache.getMappingRealms(applName);
	}
	
	/**
	 * Get the realms given an application
	 *
	 * @param  applicationName application name
	 * @return ArrayList(String) Realm
	 */
	public ArrayList<String> getRealmsByApplication(
			String applicationName) throws SecurityFWException {
		return cache.getRealmsByApplication(applicationName);
	}

	/**
	 * Get the applications given an realm
	 * @param  realmName Realm name
	 * @return ArrayList(String) application Name
	 */
	public ArrayList<String> getApplicationsByRealm(
			String realmName) throws SecurityFWException {
		return cache.getApplicationsByRealm(realmName);
	}

	/**
	 * Get the time zone of the server 
	 *
	 * @return TimeZone server time zone
	 */
	public TimeZone getServerTimeZone() throws SecurityFWException{
		return cache.getServerTimeZone();

	}
	
	/**
	 * Get list of realms about configuration of ideas application
	 *
	 * @return List<String> 
	 */
	public ArrayList<String> getRealms() throws SecurityFWException{
		return cache.getRealms();

	}
	
	/**
	 * @return true if the user is an administrator
	 * @throws SecurityFWException
	 */
	public boolean isAdmin() throws SecurityFWException{
		
		return cache.isAdmin();
	}
	
	/**
	 * The copy is built through the no-argument constructor, not super.clone(), so it is always a
	 * plain SecurityContext, even when called on a SecurityContextSAML.
	 */
	@Override
	public SecurityContext clone() throws CloneNotSupportedException {
		SecurityContext sc = new SecurityContext();
		// The copy gets the result of cache.clone() instead of sharing the original Cache
		// reference.
		sc.cache = cache.clone();
		return sc;
		
	}
	
	@Override
	public String toString() {
		return cache.toString();
	}
	
	public void checkInternalServiceUser() throws BackendException {
		// Only the exact value "2" is refused. A missing parameter passes, because the equals call
		// is made on the literal.
		String idPersonType = getUserParameter("USER_TYPE_ID");
		if("2".equals(idPersonType))
			throw new BackendException("You're not enable to connect!!");
	}
}
