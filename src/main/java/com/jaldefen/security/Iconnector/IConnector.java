package com.jaldefen.security.Iconnector;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.ResultObjBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.security.SecurityFWException;
import com.jaldefen.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * Contract for a security connector: logins return a session token, and the other calls take that
 * token to refresh it, change passwords, represent another user, or look up resources,
 * entitlements and organization units. Each method declares its own exception type, so callers
 * must check the signature of each one.
 */
public interface IConnector {
    public static final String COPYRIGHT =
            "Licensed Materials - Property of Example Vendor\n" +
            "5725-T18\n" +
            "(C)Copyright Example Vendor Inc. 2014-2016.\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n" +
            "\n";
    
    /**
     * inizializza il connector
     * @param prop properties di configurazione del connector
     * @throws Exception
     */
    public void init(Properties prop) throws Exception;

    /**
     * Effettua l'autenticazione
     * @param userID
     * @param pwd
     * @param realm (Application realm)
     * @return token di sessione
     * @throws BackendException
     */
    public String login(String userID, String pwd, String realm) throws BackendException;

    /**
     * Effettua l'autenticazione tramite dn
     * @param dn (dn user)
     * @param realm (Application realm)
     * @return token di sessione
     * @throws BackendException
     */
    public String loginDN(String dn, String realm) throws BackendException ;
    
    /**
     * Authenticates by user id alone, with no password argument, and returns a session token like
     * the other logins.
     */
    public String loginUserId(String userId, String realm) throws BackendException ;

    /**
     * Effettua l'autenticazione tramite assertion SAML 1.0
     * @param saml assertion saml1.0
     * @param ip
     * @param realm (Application realm)
     * @return token di sessione
     * @throws BackendException
     */
    public String loginSAML_1_0(String saml, String ip, String realm) throws BackendException ;
    
    /**
     * Effettua l'autenticazione tramite internal token
     * @param internalToken (internal token)
     * @param realm (Application realm)
     * @return token di sessione
     * @throws BackendException
     */
    public String loginInternalToken(String internalToken, String realm) throws BackendException ;

    public String getInternalToken(String token) throws BackendException ;

    /**
     * The outcome comes back as a String rather than a boolean, so callers must interpret the
     * returned value.
     */
    public String getApplicationAuth(String token, String organizationUnitCode, String applicationID) throws BackendException ;

    /**
     * refresh session
     * @param token
     * @return
     * @throws BackendException
     */
    public String refresh(String token) throws BackendException ;

    /**
     * Modifica password utente
     * @param token 
     * @param newPassword 
     * @param oldPwd 
     * @return
     * @throws BackendException
     */
    public String changePassword(String token, String newPassword, String oldPwd) throws  BackendException;

    /**
     * recupera le risorse per determinate entitlement
     * @param token
     * @param roles lista di entitlement
     * @param family
     * @param type
     * @param resource
     * @return
     * @throws SecurityFWException
     */
    public List<String> getResources(String token, List<String> roles, String family, String type, String resource) throws SecurityFWException;

    /**
     * recupera le risorse per determinate entitlement con filtro
     * @param beanFilter
     * @param token
     * @param roles lista di entitlement
     * @param family
     * @param type
     * @param resource
     * @return
     * @throws SecurityFWException
     */
    public BeanList<? extends AbstractBean> getResources(AbstractBean beanFilter,    
    		String token, BeanList<EntitlementBean> roles, String family,
            String type, String resource) throws SecurityFWException;
    
    /**
     * The result is a ResultObjBean rather than a boolean, so the caller reads the outcome from
     * the bean. The level is passed as a String.
     */
    public ResultObjBean isEntitlementAuth(String token, String profileName, String serviceName, String level) throws SecurityFWException ;

    /**
     * Declared as HashMap rather than Map, so every implementation must return that concrete type.
     */
    public HashMap<String,String> getExtInfo(String token) throws SecurityFWException;

    /**
     * recupera i figli di una unita' organizzativa
     * @param token (token di sessione)
     * @param codOrganization (codice organization)
     * @param locationHier (hier della OU)
     * @param oneLevel
     * @return
     */
    public ArrayList getOUChildren(String token, String codOrganization, String locationHier, boolean oneLevel) throws SecurityFWException;

    /**
     * Call this paired with stopRepresented, which takes only the session token and no DN.
     */
    public String startRepresented(String token, String representedDN) throws SecurityFWException ;
    
    public String stopRepresented(String token) throws SecurityFWException ;
    
    /**
     * Setta userid e pwd per l'applicazione passata in input
     * @param token
     * @param userid
     * @param pwd
     * @param application
     * @throws SecurityFWException
     */
    public void setUserIDAndPwdApplication(String token,String userid,String pwd,String application) throws SecurityFWException;
    
    /**
     * @param token
     * @param userid
     * @param newPWD
     * @param oldPwd
     * @param application
     * @throws BackendException
     */
    public void changeUserIDAndPwdApplication(String token,String userid,String newPWD,String oldPwd,String application) throws BackendException;
    
    /**
     * @param token
     * @param userid
     * @param pwd
     * @param application
     * @throws SecurityFWException
     * @throws BackendException
     */
    public void checkUserIDAndPwdApplication(String token,String userid,String pwd,String application) throws SecurityFWException,BackendException;
    
    /**
     * @param token
     * @param application
     * @return
     * @throws SecurityFWException
     */
    public List<String> checkAccountApplication(String token,String application) throws SecurityFWException;
    
    /**
     * @param applName
     * @return
     * @throws SecurityFWException
     */
    public List<String> getRealms(String applName) throws SecurityFWException;
    
    /**
     * Redeclared as public and returning IConnector so callers can copy a connector through the
     * interface without a cast. The interface does not extend Cloneable.
     */
    public IConnector clone() throws CloneNotSupportedException;

}//--EOC
