/*
 * Keeps one user's security session on top of a pluggable connector. The constructor loads the
 * connector class by reflection and initialises it from the properties. Each login method asks the
 * connector for a token string and wraps it in a ReadToken. Most query methods then either read
 * from that ReadToken or hand the raw token back to the connector. getToken is the gate most calls
 * pass through, refreshing first when the ReadToken reports it expired. The chosen application is
 * re-applied after each successful login, and the warning code left by the last login or refresh
 * decides whether setApplication refreshes first.
 */
package com.jaldefen.security;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.ResultObjBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.security.Iconnector.IConnector;
import com.jaldefen.security.log.DefaultSecurityLog;
import com.jaldefen.security.log.ISecurityLog;
import com.jaldefen.security.log.Logger;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.WarningException;

import common.errorhandling.PMErrorMapping;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

public class Cache implements Serializable
{
    private static final long   serialVersionUID      = 1683402681775532146L;
    public  static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n"+
    "(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\n"+
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    /**
     * Error code of the last WarningException caught during a login or refresh; 0 means none.
     * logout and refresh reset it, and setApplication refreshes the token while it is nonzero.
     */
    int                warning            = 0;
    /**
     * Error code of the last WarningException from checkUserIDAndPwdApplication, reset to 0 at the
     * start of each check; apart from clone nothing in this class reads it.
     */
    int                warningApplication = 0;

    /**
     * Connector that the login, refresh and lookup calls go to; set by the public constructors and
     * copied with its own clone method in clone.
     */
    private IConnector pmc                = null;

    /**
     * Application chosen through setApplication or taken from a SAML token; when non-null, each
     * successful login passes it to setApplication again for the new token.
     */
    private String     application        = null;

    /**
     * Wrapper around the current token string; replaced as a whole by each login, refresh,
     * represented switch and setApplication, and never changed in place here.
     */
    private ReadToken  readToken;

    /**
     * Reached only from clone, which fills every field itself, so no connector class is loaded.
     */
    private Cache()
    {
    }

    public Cache(Properties prop) throws SecurityFWException
    {
        // Delegates with a null log, so the two-argument constructor builds a DefaultSecurityLog
        // from the same properties.
        this(prop, null);
    }

    public Cache(Properties prop, ISecurityLog logs) throws SecurityFWException
    {

        // Installs SecApiError as the custom error mapping before any SecurityFWException can be
        // thrown below.
        PMErrorMapping.setCustomError(new SecApiError());
        // Starts with a no-argument ReadToken so getters and toString have a token object before
        // any login.
        this.readToken = new ReadToken();
        if (logs == null)
            logs = new DefaultSecurityLog(prop);

        // The new Logger is not stored; only the constructor's side effects matter, and logging
        // elsewhere goes through Logger's static methods.
        new Logger(logs);
        Logger.setLogLevel(Logger.DEBUG);

        // Default connector class, used unless the properties set CONNECTOR_IMPL_CLASS.
        String className = "com.jaldefen.security.connectors.ejbconnector.EJB3RemoteConnector";

        if (prop.containsKey("CONNECTOR_IMPL_CLASS"))
        {
            className = prop.getProperty("CONNECTOR_IMPL_CLASS");
        }
        try
        {
            // The class needs an accessible no-argument constructor and must implement IConnector;
            // a failing cast or init lands in the generic catch below.
            Class<?> connectorClass = Class.forName(className);
            pmc = (IConnector) connectorClass.newInstance();
            pmc.init(prop);
        }
        catch (ClassNotFoundException e)
        {
            // A missing class gets a message naming it; every other failure is wrapped with code 0
            // and only its message.
            throw new SecurityFWException(0, "Classe " + className + " da istanziare non trovata.");
        }
        catch (Exception e)
        {
            throw new SecurityFWException(0, e.getMessage());
        }

    }

    /**
     * Password login. A WarningException still counts as success when its result token is
     * non-null, and its code is kept in warning. A BackendException is logged and rethrown as
     * SecurityFWException with the same code. When the connector returns null, it returns false
     * and leaves the old token in place.
     */
    public boolean login(String userID, String pwd, String realm) throws BackendException
    {
        // Both credentials are required; realm may be null and is passed on unchanged.
        if (userID == null || pwd == null)
            throw new SecurityFWException(SecApiError.PWD_MUST_BE_SETTED, this.getClass().getName());

        String result = null;
        try
        {
            result = pmc.login(userID, pwd, realm);
        }
        catch (WarningException ex)
        {
            result = ex.getResult();
            this.warning = ex.getErrorCode();
        }
        catch (BackendException ex)
        {
            Logger.printLog("Error during login operation",Logger.ERROR,this.getClass().getName());         
            throw new SecurityFWException(ex.getErrorCode(), this.getClass().getName());
        }
        if (result != null)
        {
            this.readToken = new ReadToken(result);
            // Re-applies the previously chosen application to the new token; with a nonzero
            // warning, setApplication refreshes first.
            if (this.application != null)
                this.setApplication(this.application);

            return true;
        }
        return false;
    }

    /**
     * Same flow as login, starting from an internal token string; a BackendException is rethrown
     * without being logged.
     */
    public boolean loginInternalToken(String internalToken, String realm) throws BackendException
    {
        if (internalToken == null)
            throw new SecurityFWException(0, "InternalToken is required");
        String result = null;
        try
        {
            result = pmc.loginInternalToken(internalToken, realm);
        }
        catch (WarningException ex)
        {
            result = ex.getResult();
            this.warning = ex.getErrorCode();
        }
        catch (BackendException ex)
        {
            throw new SecurityFWException(ex.getErrorCode(), this.getClass().getName());
        }
        if (result != null)
        {
            this.readToken = new ReadToken(result);
            if (this.application != null)
                this.setApplication(this.application);

            return true;
        }
        return false;
    }

    /**
     * Clears the session locally only: the connector is not called, and warningApplication keeps
     * its value.
     */
    public void logout()
    {
        this.application = null;
        this.readToken = new ReadToken();
        this.warning = 0;
    }

    /**
     * Unlike the other logins, it has no separate WarningException branch, so warning keeps
     * whatever value it had before.
     */
    public boolean loginDN(String dn, String realm) throws BackendException
    {
        if (dn == null)
            throw new SecurityFWException(0, "DN is null");
        String result = null;
        try
        {
            result = pmc.loginDN(dn, realm);
        }
        catch (BackendException ex)
        {
            throw new SecurityFWException(ex.getErrorCode(), this.getClass().getName());
        }
        if (result != null)
        {
            this.readToken = new ReadToken(result);
            if (this.application != null)
                this.setApplication(this.application);

            return true;
        }
        return false;

    }

    /**
     * Logs in by user id alone, with the same warning and error handling as login.
     */
    public boolean loginUserId(String UserId, String Realm) throws BackendException
    {
        if (UserId == null)
            throw new SecurityFWException(0, "UserId null");
        String result = null;

        try
        {
            result = pmc.loginUserId(UserId, Realm);
        }
        catch (WarningException ex)
        {
            result = ex.getResult();
            this.warning = ex.getErrorCode();
        }
        catch (BackendException ex)
        {
            Logger.printLog("Error during login operation",Logger.ERROR,this.getClass().getName());         
            throw new SecurityFWException(ex.getErrorCode(), this.getClass().getName());
        }

        if (result != null)
        {
            this.readToken = new ReadToken(result);
            if (this.application != null)
                this.setApplication(this.application);

            return true;
        }
        return false;
    }

    /**
     * SAML login. Besides replacing the token, it takes the application from the token's
     * Application entry, overwriting any application chosen earlier, even with null.
     */
    public boolean loginSAML_1_0(String saml,String ip,String realm) throws SecurityFWException
    {
        // A null assertion is reported with USER_MUST_BE_SETTED (1002).
        if (saml == null)
            throw new SecurityFWException(SecApiError.USER_MUST_BE_SETTED, this.getClass().getName());

        String result = null;
        try
        {
            result = pmc.loginSAML_1_0(saml,ip,realm);
        }
        catch (WarningException ex)
        {
            result = ex.getResult();
            this.warning = ex.getErrorCode();
        }
        catch (BackendException ex)
        {
            throw new SecurityFWException(ex.getErrorCode(), this.getClass().getName());
        }
        if (result == null)
            return false;

        this.readToken = new ReadToken(result);

        this.application = this.readToken.getName("Application");

        // Selection is skipped when the login warning is 101. For any other nonzero warning,
        // setApplication refreshes first, and a BackendException from it is rewrapped as
        // SecurityFWException with the same code.
        if ((this.application != null) && (this.warning != 101))
        {
            try
            {
                this.setApplication(this.application);
            }
            catch (BackendException ex)
            {
                throw new SecurityFWException(ex.getErrorCode(), this.getClass().getName());
            }
        }
        return true;
    }

    /**
     * Calls getToken only for its refresh side effect, then reads from the possibly refreshed
     * ReadToken; most getters below follow this pattern.
     */
    @SuppressWarnings({ "all" })
    @Deprecated
    public ArrayList<ArrayList<String>> getRepresenteds() throws SecurityFWException
    {

        this.getToken();
        return this.readToken.getRepresenteds();
    }

    public ArrayList<UserBean> getRepresentedBeans() throws SecurityFWException
    {

        this.getToken();
        return this.readToken.getRepresentedBeans();
    }

    public void startRepresented(String code) throws SecurityFWException
    {
        // The connector turns the current token and the represented code into a new token string
        // that replaces the ReadToken; stopRepresented does the same without a code.
        String tmpToken = pmc.startRepresented(this.getToken(), code);
        this.readToken = new ReadToken(tmpToken);
    }

    public void stopRepresented() throws SecurityFWException
    {

        String tmpToken = pmc.stopRepresented(this.getToken());
        this.readToken = new ReadToken(tmpToken);
    }

    public boolean isRepresentedWorking() throws SecurityFWException
    {
        this.getToken();
        return this.readToken.isRepresentedWorking();
    }

    public Hashtable<String, String> getRepresentedWorkingParameters() throws SecurityFWException
    {
        this.getToken();
        return this.readToken.getRepresentedWorkingParameters();
    }

    public String getRepresentedWorkingParameter(String paramName) throws SecurityFWException
    {
        this.getToken();
        return this.readToken.getRepresentedWorkingParameter(paramName);
    }

    public String getRepresentedParameter(String representedCode, String paramName) throws SecurityFWException
    {
        this.getToken();
        return this.readToken.getRepresentedParameter(representedCode, paramName);
    }

    public Hashtable<String, String> getRepresentedParameters(String representedCode) throws SecurityFWException
    {
        this.getToken();
        return this.readToken.getRepresentedParameters(representedCode);
    }

    /**
     * Stores the application first, so it stays recorded even if the calls below fail. With a
     * pending login warning, the token is refreshed before the connector issues the application
     * token that replaces the current one.
     */
    public void setApplication(String app) throws BackendException
    {
        this.application = app;
        if (this.warning != 0)
        {
            this.refresh();
        }

        String tmpToken = pmc.getApplicationAuth(this.getToken(), null, app);
        this.readToken = new ReadToken(tmpToken);
    }

    public String getCurrentApplication() throws SecurityFWException
    {
        this.getToken();
        return this.readToken.getCurrentApplication();
    }

    @SuppressWarnings({ "all" })
    public ArrayList<String> getApplications() throws SecurityFWException
    {
        this.getToken();
        return this.readToken.getApplications();
    }

    @SuppressWarnings({ "all" })
    @Deprecated
    public ArrayList<String> getRoles() throws SecurityFWException
    {
        this.getToken();
        return this.readToken.getRoles();
    }

    public ArrayList<EntitlementBean> getRoleBeans() throws SecurityFWException
    {
        this.getToken();
        return this.readToken.getRoleBeans();
    }

    @SuppressWarnings({ "all" })
    public ArrayList<String> getRolesByFunctionality(String funName) throws SecurityFWException
    {
        this.getToken();
        return this.readToken.getRolesByFunctionality(funName);
    }

    @SuppressWarnings({ "all" })
    public ArrayList<String> getRolesByProfiles(ArrayList<String> profileNames, String funTypeName) throws SecurityFWException
    {
        this.getToken();
        return this.readToken.getRolesByProfiles(profileNames, funTypeName);
    }

    @SuppressWarnings({ "all" })
    public ArrayList<String> getRealmsAdm() throws SecurityFWException
    {
        this.getToken();
        return this.readToken.getRealms();
    }

    public String getRealmLogin() throws SecurityFWException
    {
        this.getToken();
        return this.readToken.getRealmLogin();
    }

    public boolean isAdmin() throws SecurityFWException
    {
        this.getToken();
        return this.readToken.isAdmin();
    }

    public String getUserName() throws SecurityFWException
    {
        this.getToken();
        return this.readToken.getUserName();
    }

    public String getUserParameter(String paramName) throws SecurityFWException
    {
        this.getToken();
        return this.readToken.getUserParameter(paramName);
    }

    public Hashtable<String, String> getUserParameters() throws SecurityFWException
    {
        this.getToken();
        return this.readToken.getUserParameters();
    }
    
    public String getCurrentUserParameter(String paramName) throws SecurityFWException
    {
        getToken();
        return this.readToken.getCurrentUserParam(paramName);
    }

    public ArrayList<String> getFunctionalities(String type) throws SecurityFWException
    {
        this.getToken();

        ArrayList<String> functionalities = new ArrayList<String>();
        // Copies the ReadToken's collection into a new ArrayList, so adding to or removing from
        // the result leaves the source list unchanged.
        functionalities.addAll(this.readToken.getFunctionalities(type));
        return functionalities;
    }
    
    public ArrayList<String> getFunctionalitiesByRoles(ArrayList<String> rolesName) throws SecurityFWException
    {
        this.getToken();

        ArrayList<String> functionalities = new ArrayList<String>();
        functionalities.addAll(this.readToken.getFunctionalitiesByRoles(rolesName));
        return functionalities;
    }

    public boolean isDashboardDisabled(String paramName) throws SecurityFWException
    {
        this.getToken();
        return this.readToken.isDashboardDisabled(paramName);
    }

    public boolean[] isFunctionalitiesAuth(List<String> roles, List<String> functionalities) throws SecurityFWException
    {
        this.getToken();
        return this.readToken.isFunctionalitiesAuth(roles, functionalities);
    }

    public boolean[] isProfileAuth(ArrayList roles, ArrayList<String> profile) throws SecurityFWException
    {
        this.getToken();
        return this.readToken.isProfileAuth(roles, profile);
    }

    public String getCurrentOUCode() throws SecurityFWException
    {
        this.getToken();
        return this.readToken.getCurrentOU();
    }

    public TimeZone getServerTimeZone() throws SecurityFWException
    {
        this.getToken();
        return this.readToken.getServerTimeZone();
    }

    @SuppressWarnings({ "all" })
    public ArrayList getOUChildren(String ouCode, String hier, boolean oneLevel) throws SecurityFWException
    {
        // Answered by the connector with the current token rather than read from the ReadToken.
        return pmc.getOUChildren(this.getToken(), ouCode, hier, oneLevel);
    }

    public String getOUParameter(String orgUnitCode, String parameterName) throws SecurityFWException
    {
        this.getToken();
        return this.readToken.getOUParameter(orgUnitCode, parameterName);
    }

    public Hashtable<String, String> getOUParameters(String orgUnitCode) throws SecurityFWException
    {
        this.getToken();
        return this.readToken.getOUParameters(orgUnitCode);
    }

    @SuppressWarnings({ "all" })
    public ArrayList<String> getOUsCode() throws SecurityFWException
    {
        this.getToken();
        return this.readToken.getOUsCode();
    }

    public List<String> getResources(String family, String type, String resource) throws SecurityFWException
    {
        // Passes null roles to the connector; the role-filtered variants below pass a list
        // instead.
        return pmc.getResources(this.getToken(), null, family, type, resource);
    }

    @SuppressWarnings({ "all" })
    @Deprecated
    public ArrayList<String> getResourcesByRoles(List<String> roles, String family, String type, String resource) throws SecurityFWException
    {
        ArrayList<String> resources = new ArrayList<String>();
        resources.addAll(pmc.getResources(this.getToken(), roles, family, type, resource));
        return resources;
    }    
    
    @SuppressWarnings({ "all" })                                      
    public BeanList<? extends AbstractBean> getResourcesByRoles(AbstractBean filter, BeanList<EntitlementBean>roles, String family, String type, String resource) throws SecurityFWException
    {
        return pmc.getResources(filter, this.getToken(), roles, family, type, resource);
    }

    public List<String> getResourcesByProfile(String profile, String family, String type, String resource) throws SecurityFWException
    {
        // Reads roles from readToken without calling getToken first, so an expired token is
        // refreshed only later, inside getResourcesByRoles. Null or no roles gives an empty list
        // without any connector call.
        ArrayList<String> alRoles = this.readToken.getRolesByProfile(profile);
        if (alRoles == null || alRoles.size() == 0)
            return new ArrayList<String>();

        return this.getResourcesByRoles(alRoles, family, type, resource);
    }
    
    public BeanList<? extends AbstractBean> getResourcesByProfile(EntitlementBean profile, String family, String type, String resource) throws SecurityFWException
    {
        // Bean counterpart of the String overload: no roles gives an empty BeanList, otherwise the
        // connector is called with a null filter.
        BeanList<EntitlementBean> alRoles = this.readToken.getRolesByProfile(profile);
        if (alRoles == null || alRoles.size() == 0)
            return new BeanList<EntitlementBean>();

        return this.getResourcesByRoles(null, alRoles, family, type, resource);
    }

    public List<String> getResourcesByFunctionality(String functionality, String family, String type) throws SecurityFWException
    {
        // Goes through getRolesByFunctionality, which refreshes an expired token, then limits the
        // connector lookup to those roles with a null resource.
        List<String> roles = this.getRolesByFunctionality(functionality);
        if (roles == null || roles.size() == 0)
            return new ArrayList<String>();
        return pmc.getResources(this.getToken(), roles, family, type, null);
    }

    public ResultObjBean isEntitlementAuth(String profilo, String serviceName, String value) throws SecurityFWException
    {
        // The connector checks one profile, service and value against the current token, and its
        // ResultObjBean is returned as is.
        return pmc.isEntitlementAuth(this.getToken(), profilo, serviceName, value);
    }
    
    public String getInternalToken() throws BackendException
    {        
        return pmc.getInternalToken(this.getToken());
    }

    public HashMap<String, String> getExtInfo() throws SecurityFWException
    {
        return pmc.getExtInfo(this.getToken());
    }

    public List<String> getMappingRealms(String applName) throws SecurityFWException
    {
        // Needs no session: the realms come straight from the connector and no token is passed.
        return pmc.getRealms(applName);
    }

    public void setUserIDAndPwdApplication(String userid, String pwd, String application) throws SecurityFWException
    {
        pmc.setUserIDAndPwdApplication(this.getToken(), userid, pwd, application);
        // Refreshes after the connector call, so later reads use a token issued after the change.
        this.refresh();
    }
    
    public void changeUserIDAndPwdApplication(String userid,String newPWD, String oldPWD,String application) throws BackendException
    {
        pmc.changeUserIDAndPwdApplication(this.getToken(),userid, newPWD, oldPWD,application);
        this.refresh();
    }
    
    public void checkUserIDAndPwdApplication(String userid,String password, String application) throws SecurityFWException
    {
        try
        {
            // Reset before the call so a stale code from an earlier check cannot survive a check
            // that passes cleanly.
            this.warningApplication = 0;
            pmc.checkUserIDAndPwdApplication(this.getToken(), userid, password, application);
        }
        catch (WarningException e)
        {
            // A warning is not an error here: its code is kept in warningApplication and the
            // method returns normally.
            this.warningApplication = e.getErrorCode(); 
        }
        catch (BackendException e)
        {
            throw new SecurityFWException(e.getErrorCode(), this.getClass().getName());
        }       
    }

    public Hashtable<String, String> checkAccountApplication(String application) throws SecurityFWException
    {
        List<String> info = pmc.checkAccountApplication(this.getToken(), application);
        // An empty connector answer yields an empty Hashtable; otherwise the ReadToken converts
        // the list.
        if (info.isEmpty())
            return new Hashtable<String, String>();
        else
            return this.readToken.getAccountApplInfo(info);
    }

    public void refresh() throws SecurityFWException
    {
        // Cleared first so only a warning raised by this refresh remains afterwards.
        warning = 0;
        String tmpToken = null;
        try
        {
            // Reads the raw token straight from readToken, not through getToken, because getToken
            // itself calls refresh on expiry.
            tmpToken = pmc.refresh(this.readToken.getToken());
        }
        catch (WarningException ex)
        {
            tmpToken = ex.getResult();
            this.warning = ex.getErrorCode();
        }
        catch (BackendException ex)
        {
            throw new SecurityFWException(ex.getErrorCode(), this.getClass().getName());
        }
        this.readToken = new ReadToken(tmpToken);
    }

    public String getToken() throws SecurityFWException
    {
        // Single point where expiry is checked; if refresh throws, the old ReadToken stays in
        // place and the exception reaches the caller.
        if (this.readToken.isExpired())
        {
            this.refresh();
        }
        return this.readToken.getToken();
    }

    public final String getVersion()
    {
        String date = "Data rilascio 25/01/2009";
        String version = "Versione 6.00.000";
        // Returns a fixed two-line string that depends on neither the connector nor the token.
        return version + "\n" + date;
    }

    @Override
    public String toString()
    {
        return this.getVersion() + "\n" + this.readToken.toString();
    }

    @Override
    protected Cache clone() throws CloneNotSupportedException
    {
        // Copies through the private constructor, so no connector class is reloaded; the connector
        // and ReadToken are duplicated by their own clone methods.
        Cache c = new Cache();
        c.application = this.application;
        c.warning = this.warning;
        c.warningApplication = this.warningApplication;
        c.pmc = this.pmc.clone();
        c.readToken = this.readToken.clone();
        return c;

    }

   
    public ArrayList<String> getRealmsByApplication(String applicationName) throws SecurityFWException
    {
       // These three read from readToken without calling getToken, so an expired token is not
       // refreshed first.
       return this.readToken.getRealmByApplication(applicationName);        
    }
    
    public ArrayList<String> getApplicationsByRealm(String realmName) throws SecurityFWException
    {       
        return this.readToken.getApplicationByRealm(realmName);
    }
    
    public ArrayList<String> getRealms()throws SecurityFWException
    {
        return this.readToken.getRealms();
    }

}
