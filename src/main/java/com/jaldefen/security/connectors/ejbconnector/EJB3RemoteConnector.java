/*
 * Forwards every security operation to a remote ISecApi, which getRemoteInterface looks up again
 * on each call: logins, tokens, resource and entitlement queries, represented sessions and
 * per-application credentials. init must run before any other call, because it stores the
 * configuration and pushes it into both factories. getRemoteInterface later reads the stored
 * Properties to pick one of those factories. Each method maps failures in one of two ways: some
 * rethrow a BackendException unchanged, others copy its error code into a SecurityFWException. Any
 * other failure becomes a SecurityFWException with code 0 that keeps only the message.
 */
package com.jaldefen.security.connectors.ejbconnector;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.ResultObjBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.ISecApi;
import com.jaldefen.security.Iconnector.IConnector;
import com.jaldefen.security.SecurityFWException;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.interfaces.InterfaceFactory;
import com.jaldefen.toolkit.liberty.LibertyFactory;
import com.jaldefen.toolkit.utility.Jboss6Exception;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * implementa connector per accesso remoto (EJB) al modulo security
 */

public class EJB3RemoteConnector implements Serializable, IConnector {
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
            + "5725-T18\n"
            + "(C)Copyright Example Vendor Inc. 2014-2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n" + "\n";
    private static final long serialVersionUID = 6959182909412284171L;
    /**
     * Configuration set by init and read by getRemoteInterface on every call; it stays null until
     * init runs. It is not transient, so it is serialized with the connector.
     */
    private Properties properties;
    
    /**
     * Fails fast when the provider URL key is missing, although the message names two properties
     * and only that one key is checked. A null prop throws NullPointerException from containsKey.
     */
    @Override
    public void init(Properties prop) throws SecurityFWException {
        if (!prop.containsKey(LibertyFactory.URL)) {
            throw new SecurityFWException(0, "CHECK PROPERTIES: java.naming.provider.url && java.naming.factory.initial");
        }
        // Must be stored before any remote call, since getRemoteInterface looks up the LIBERTY key
        // in this object.
        this.properties=prop;
        // Both factories receive the same configuration, so either lookup path works later
        // whichever one getRemoteInterface picks.
        LibertyFactory.setProperties(prop); 
        InterfaceFactory.setProperties(this.properties);
    }

    /**
     * Login with user ID, password and realm. The token returned by the remote bean is passed back
     * as is.
     */
    @Override
    public String login(String userID, String pwd, String realm) throws BackendException {
        try {
            return getRemoteInterface().login(userID, pwd, realm);                       
        } catch (Exception e) {
			// The exception returned by Jboss6Exception.checkException is the one examined, not
			// the raw caught exception. A BackendException result reaches the caller with its own
			// type and error code.
			Exception e1 = Jboss6Exception.checkException(e);
			if (e1 instanceof BackendException)
				throw (BackendException) e1;
			// Any non-backend failure loses its type and error code and keeps only its message,
			// with code 0.
			throw new SecurityFWException(0, e1.getMessage());
		}
    }

    @Override
    public String loginDN(String dn, String realm) throws BackendException {
        try {
            return getRemoteInterface().loginDN(dn, realm);                       
        } catch (Exception e) {
			Exception e1 = Jboss6Exception.checkException(e);
			if (e1 instanceof BackendException)
				throw (BackendException) e1;
			throw new SecurityFWException(0, e1.getMessage());
		}
    }

    @Override
    public String loginUserId(String userId, String realm)throws BackendException {
        try {            
            return getRemoteInterface().loginUserId(userId, realm);
        } catch (Exception e) {
			Exception e1 = Jboss6Exception.checkException(e);
			if (e1 instanceof BackendException)
				throw (BackendException) e1;
			throw new SecurityFWException(0, e1.getMessage());
		}
    }

    @Override
    public String loginSAML_1_0(String saml, String ip, String realm) throws BackendException {
        try {            
            return getRemoteInterface().loginSAML_1_0(saml, ip, realm);
        } catch (Exception e) {
			Exception e1 = Jboss6Exception.checkException(e);
			if (e1 instanceof BackendException)
				throw (BackendException) e1;
			throw new SecurityFWException(0, e1.getMessage());
		}
    }

    @Override
    public String loginInternalToken(String internalToken, String realm) throws BackendException {
        try {
            return getRemoteInterface().loginInternalToken(internalToken, realm);
        } catch (Exception e) {
			Exception e1 = Jboss6Exception.checkException(e);
			if (e1 instanceof BackendException)
				throw (BackendException) e1;
			throw new SecurityFWException(0, e1.getMessage());
		}
    }

    /**
     * Exchanges a session token for an internal token, which loginInternalToken can later turn
     * back into a session.
     */
    @Override
    public String getInternalToken(String token) throws BackendException {
        try {
            return getRemoteInterface().getInternalToken(token);
        } catch (Exception e) {
			Exception e1 = Jboss6Exception.checkException(e);
			if (e1 instanceof BackendException)
				throw (BackendException) e1;
			throw new SecurityFWException(0, e1.getMessage());
		}
    }    
   
    /**
     * Uses the same mapping as the login methods, so a BackendException from the remote side
     * reaches the caller unchanged.
     */
    @Override
    public String getApplicationAuth(String token, String organizationUnitCode,
            String applicationID) throws BackendException {
        try {
            return getRemoteInterface().getApplicationAuth(token, organizationUnitCode, applicationID);
        } catch (Exception e) {
			Exception e1 = Jboss6Exception.checkException(e);
			if (e1 instanceof BackendException)
				throw (BackendException) e1;
			throw new SecurityFWException(0, e1.getMessage());
		}
    }

    @Override
    public String refresh(String token) throws BackendException {
        try {            
            return getRemoteInterface().refresh(token);
        } catch (Exception e) {
			Exception e1 = Jboss6Exception.checkException(e);
			if (e1 instanceof BackendException)
				throw (BackendException) e1;
			throw new SecurityFWException(0, e1.getMessage());
		}
    }
    
    /**
     * Unlike the login methods, this mapping turns a BackendException into a SecurityFWException
     * carrying the same error code and message. For example, a backend error with code 10000
     * arrives as a SecurityFWException with code 10000.
     */
    @Override
    public List<String> getResources(String token, List<String> roles, String family, String type, String resource) throws SecurityFWException {
        try {
        	// The remote call receives a new ArrayList copy of roles rather than the caller's list
        	// object, and a null roles stays null.
        	return getRemoteInterface().getResources(token, roles == null ? null : new ArrayList<String>(roles), family, type, resource);
        } catch (Exception e) {        	
        	Exception e1 = Jboss6Exception.checkException(e);
			if (e1 instanceof BackendException) {
				BackendException ex = (BackendException)e1;
				throw new SecurityFWException(ex.getErrorCode(), ex.getMessage());
			} 
			throw new SecurityFWException(0, e1.getMessage());
        }
    }

    /**
     * The filtered variant maps to the remote findUserResources, with beanFilter moved from first
     * to last argument.
     */
    @Override
    public BeanList<? extends AbstractBean> getResources(AbstractBean beanFilter,
    		String token, BeanList<EntitlementBean> roles, String family,
    		String type, String resource) throws SecurityFWException {
        try {
           	return getRemoteInterface().findUserResources(token, roles, family, type, resource, beanFilter);
        } catch (Exception e) {
        	Exception e1 = Jboss6Exception.checkException(e);
			if (e1 instanceof BackendException) {
				BackendException ex = (BackendException)e1;
				throw new SecurityFWException(ex.getErrorCode(), ex.getMessage());
			} 
			throw new SecurityFWException(0, e1.getMessage());
        }
    }    

    /**
     * The remote result is returned as a raw ArrayList, so element types are not checked here.
     */
    @Override
    public ArrayList getOUChildren(String token, String codOrganization, String locationHier, boolean oneLevel) throws SecurityFWException {
        try {
            return getRemoteInterface().getOUChildren(token, codOrganization, locationHier, oneLevel);
        } catch (Exception e) {
        	Exception e1 = Jboss6Exception.checkException(e);
			if (e1 instanceof BackendException) {
				BackendException ex = (BackendException)e1;
				throw new SecurityFWException(ex.getErrorCode(), ex.getMessage());
			} 
			throw new SecurityFWException(0, e1.getMessage());
        }
    }

    /**
     * Starts acting on behalf of the user identified by representedDN, and returns whatever string
     * the remote bean gives back.
     */
    @Override
    public String startRepresented(String token, String representedDN) throws SecurityFWException {
        try {
            return getRemoteInterface().startRepresented(token, representedDN);
        } catch (Exception e) {
        	Exception e1 = Jboss6Exception.checkException(e);
			if (e1 instanceof BackendException) {
				BackendException ex = (BackendException)e1;
				throw new SecurityFWException(ex.getErrorCode(), ex.getMessage());
			} 
			throw new SecurityFWException(0, e1.getMessage());
        }
    }

    /**
     * Ends the represented session bound to the token.
     */
    @Override
    public String stopRepresented(String token) throws SecurityFWException {
        try {
            return getRemoteInterface().stopRepresented(token);
        } catch (Exception e) {
        	Exception e1 = Jboss6Exception.checkException(e);
			if (e1 instanceof BackendException) {
				BackendException ex = (BackendException)e1;
				throw new SecurityFWException(ex.getErrorCode(), ex.getMessage());
			} 
			throw new SecurityFWException(0, e1.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see com.jaldefen.security.Iconnector.IConnector#getExtInfo(java.lang.String)
     */
    @Override
    public HashMap<String, String> getExtInfo(String token) throws SecurityFWException {
        try {
            return getRemoteInterface().getExtInfo(token);
        } catch (Exception e) {
        	Exception e1 = Jboss6Exception.checkException(e);
			if (e1 instanceof BackendException) {
				BackendException ex = (BackendException)e1;
				throw new SecurityFWException(ex.getErrorCode(), ex.getMessage());
			} 
			throw new SecurityFWException(0, e1.getMessage());
        }
    }
    
    /**
     * The remote method name differs only in case ("and"), but the call maps errors like the query
     * methods rather than the login methods.
     */
    @Override
    public void setUserIDAndPwdApplication(String token, String userid, String pwd, String application) throws SecurityFWException {
        try {
             getRemoteInterface().setUserIDandPwdApplication(token, userid, pwd, application);
        } catch (Exception e) {
        	Exception e1 = Jboss6Exception.checkException(e);
			if (e1 instanceof BackendException) {
				BackendException ex = (BackendException)e1;
				throw new SecurityFWException(ex.getErrorCode(), ex.getMessage());
			} 
			throw new SecurityFWException(0, e1.getMessage());
        }
    }

    /**
     * Forwards to the remote changeUserIDorPwdApplication. changePassword reuses this method, so
     * its error mapping applies there too.
     */
    @Override
    public void changeUserIDAndPwdApplication(String token, String userid,String newPWD, String oldPwd, String application) throws BackendException {
        try {
             getRemoteInterface().changeUserIDorPwdApplication(token, userid, newPWD, oldPwd, application);
        } catch (Exception e) {
			Exception e1 = Jboss6Exception.checkException(e);
			if (e1 instanceof BackendException)
				throw (BackendException) e1;
			throw new SecurityFWException(0, e1.getMessage());
		}
    }

    /**
     * Succeeds silently; a failed check shows up only as a thrown exception.
     */
    @Override
    public void checkUserIDAndPwdApplication(String token, String userid, String pwd, String application) throws SecurityFWException , BackendException {
        try {
            getRemoteInterface().checkUserIDandPwdApplication(token, userid, pwd, application);
        } catch (Exception e) {
			Exception e1 = Jboss6Exception.checkException(e);
			if (e1 instanceof BackendException)
				throw (BackendException) e1;
			throw new SecurityFWException(0, e1.getMessage());
		}
    }

    @Override
    public List<String> checkAccountApplication(String token, String application) throws SecurityFWException {
        try {
             return getRemoteInterface().checkAccountApplication(token, application);
        } catch (Exception e) {
        	Exception e1 = Jboss6Exception.checkException(e);
			if (e1 instanceof BackendException) {
				BackendException ex = (BackendException)e1;
				throw new SecurityFWException(ex.getErrorCode(), ex.getMessage());
			} 
			throw new SecurityFWException(0, e1.getMessage());
        }
    }

    /**
     * Looks up the remote bean afresh on every call, with no caching. The choice between factories
     * depends only on whether the LIBERTY key is present, not on its value.
     */
    @SuppressWarnings("deprecation")
	public ISecApi getRemoteInterface() throws BackendException {
        try {
            ISecApi iSecAPI=null;
            boolean liberty = properties.containsKey(LibertyFactory.LIBERTY);
            if (liberty)
            	iSecAPI =(ISecApi)LibertyFactory.getInterface("profilemanager.SecurityApiEJB");
            else 
            	iSecAPI =(ISecApi)InterfaceFactory.getInterface("profilemanager.SecurityApiEJB");            	
            return iSecAPI;
        } catch (Exception e) {
			// Every lookup failure, including the NullPointerException thrown when init was never
			// called, becomes a BackendException with code 10000 and the exception's toString
			// text. The calling method then maps it like any other BackendException.
			throw new BackendException(10000, e.toString());
		}
    }

    /**
     * Returns the literal "ok" whenever the delegated change completes without throwing.
     */
    @Override
    public String changePassword(String token, String newPassword, String oldPwd) throws BackendException{        
        try {
        	// Changes only the password, by passing a null user ID and the fixed application name
        	// "AccessGovernanceCore".
        	changeUserIDAndPwdApplication(token, null, newPassword, oldPwd, "AccessGovernanceCore");
        	return "ok";
           
        } catch (Exception e) {
        	// A BackendException rethrown by changeUserIDAndPwdApplication is mapped again here
        	// into a SecurityFWException with the same code and message.
        	Exception e1 = Jboss6Exception.checkException(e);
			if (e1 instanceof BackendException) {
				BackendException ex = (BackendException)e1;
				throw new SecurityFWException(ex.getErrorCode(), ex.getMessage());
			} 
			throw new SecurityFWException(0, e1.getMessage());
        }
    }

    @Override
    public ResultObjBean isEntitlementAuth(String token, String profileName,
            String serviceName, String level) throws SecurityFWException {
        try {
            return getRemoteInterface().isEntitlementAuth(token, profileName, serviceName, level);
        } catch (Exception e) {
        	Exception e1 = Jboss6Exception.checkException(e);
			if (e1 instanceof BackendException) {
				BackendException ex = (BackendException)e1;
				throw new SecurityFWException(ex.getErrorCode(), ex.getMessage());
			} 
			throw new SecurityFWException(0, e1.getMessage());
        }
    }
    
    /**
     * Builds a new instance instead of calling super.clone. The copy shares the same Properties
     * object and does not call init again, so the static factory configuration is not reset.
     */
    @Override
    public IConnector clone() throws CloneNotSupportedException {
    	EJB3RemoteConnector conn = new EJB3RemoteConnector();
    	conn.properties=this.properties;
    	return conn;
    }
    
    /**
     * Lists the realms known for an application name, with the same error mapping as the other
     * query methods.
     */
    @Override
    public List<String> getRealms(String applName) throws SecurityFWException {
        try {
            return this.getRemoteInterface().getRealms(applName);
        } catch (Exception e) {
        	Exception e1 = Jboss6Exception.checkException(e);
			if (e1 instanceof BackendException) {
				BackendException ex = (BackendException)e1;
				throw new SecurityFWException(ex.getErrorCode(), ex.getMessage());
			} 
			throw new SecurityFWException(0, e1.getMessage());
        }
    }

}//--EOC
