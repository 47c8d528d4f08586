/* Stand-in for the Profile Manager's ISecApi (outside code): the remote interface of its security
 * server, SecurityApiEJB, with the calls that EJB3RemoteConnector makes. */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.ResultObjBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface ISecApi {

	String login(String userID, String pwd, String realm) throws BackendException;

	String loginDN(String dn, String realm) throws BackendException;

	String loginUserId(String userId, String realm) throws BackendException;

	String loginSAML_1_0(String saml, String ip, String realm) throws BackendException;

	String loginInternalToken(String internalToken, String realm) throws BackendException;

	String getInternalToken(String token) throws BackendException;

	String getApplicationAuth(String token, String organizationUnitCode, String applicationID) throws BackendException;

	String refresh(String token) throws BackendException;

	ArrayList<String> getResources(String token, ArrayList<String> roles, String family, String type, String resource) throws BackendException;

	BeanList<? extends AbstractBean> findUserResources(String token, BeanList<EntitlementBean> roles, String family,
			String type, String resource, AbstractBean filter) throws BackendException;

	ArrayList<String> getOUChildren(String token, String codOrganization, String locationHier, boolean oneLevel) throws BackendException;

	String startRepresented(String token, String representedCode) throws BackendException;

	String stopRepresented(String token) throws BackendException;

	HashMap<String, String> getExtInfo(String token) throws BackendException;

	void setUserIDandPwdApplication(String token, String userid, String pwd, String application) throws BackendException;

	void changeUserIDorPwdApplication(String token, String userid, String newPwd, String oldPwd, String application) throws BackendException;

	void checkUserIDandPwdApplication(String token, String userid, String pwd, String application) throws BackendException;

	List<String> checkAccountApplication(String token, String application) throws BackendException;

	ResultObjBean isEntitlementAuth(String token, String profileName, String serviceName, String level) throws BackendException;

	List<String> getRealms(String applName) throws BackendException;
}
