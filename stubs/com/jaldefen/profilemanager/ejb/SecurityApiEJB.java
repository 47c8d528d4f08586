/* Stand-in for the Profile Manager's security server, SecurityApiEJB (a sign-in service: a plain
 * stand-in, not a rebuild). It reads a directory, the XML file that the property
 * java.naming.provider.url names (stubs/directory.xml is a sample; the README gives its layout),
 * keeps it in memory for the JVM, and computes every answer from it. */
package com.jaldefen.profilemanager.ejb;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.ResultObjBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.ISecApi;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.WarningException;
import com.jaldefen.toolkit.liberty.LibertyFactory;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SecurityApiEJB implements ISecApi {

	public static final String NAME = "profilemanager.SecurityApiEJB";
	public static final String LOGIN_APPLICATION = "AccessGovernanceCore";

	/** the token is not one that this server can read (SecApiError's "nuovo login") */
	public static final int INVALID_TOKEN = 1007;
	/** no user with that id, DN or assertion (SecApiError's "UserID non trovato") */
	public static final int UNKNOWN_USER = 1002;
	public static final int WRONG_PASSWORD = 2001;
	public static final int NOT_AUTHORIZED = 2002;
	public static final int WRONG_ACCOUNT = 2003;

	private static final Map<String, SecurityApiEJB> servers = new HashMap<String, SecurityApiEJB>();

	private final Element directory;
	private final Map<String, String> internalTokens = new HashMap<String, String>();
	private int serial;

	private SecurityApiEJB(Element p_directory) {
		directory = p_directory;
	}

	/**
	 * @return the server of the directory that the properties name, one per file for the JVM
	 */
	public static synchronized SecurityApiEJB lookup(String name, Properties properties) throws Exception {
		if (!NAME.equals(name))
			throw new IllegalArgumentException("No interface bound to " + name);
		String path = new File(properties.getProperty(LibertyFactory.URL)).getCanonicalPath();
		SecurityApiEJB server = servers.get(path);
		if (server == null) {
			server = new SecurityApiEJB(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement());
			servers.put(path, server);
		}
		return server;
	}

	// what a token holds: the user's entry, the login realm, the current OU and application, the represented's id
	private static class Session {
		Element entry;
		String realm;
		String ou;
		String application;
		String represented = "";
		String samlApplication;
	}

	public String login(String userID, String pwd, String realm) throws BackendException {
		Element entry = entry(userID, null);
		if (!entry.getAttribute("password").equals(pwd))
			throw new BackendException(WRONG_PASSWORD, "Wrong password for " + userID);
		return answer(session(entry, realm));
	}

	public String loginDN(String dn, String realm) throws BackendException {
		return token(session(entry(null, dn), realm));
	}

	public String loginUserId(String userId, String realm) throws BackendException {
		return answer(session(entry(userId, null), realm));
	}

	public String loginSAML_1_0(String saml, String ip, String realm) throws BackendException {
		Element assertion = parse(saml, true).getDocumentElement();
		NodeList ids = assertion.getElementsByTagNameNS("*", "NameIdentifier");
		if (ids.getLength() == 0)
			throw new BackendException(UNKNOWN_USER, "No NameIdentifier in the assertion");
		Session session = session(entry(ids.item(0).getTextContent().trim(), null), realm);
		NodeList attributes = assertion.getElementsByTagNameNS("*", "Attribute");
		for (int i = 0; i < attributes.getLength(); i++) {
			Element attribute = (Element) attributes.item(i);
			if ("Application".equals(attribute.getAttribute("AttributeName")))
				session.samlApplication = attribute.getTextContent().trim();
		}
		return answer(session);
	}

	public String loginInternalToken(String internalToken, String realm) throws BackendException {
		String userId = internalTokens.get(internalToken);
		if (userId == null)
			throw new BackendException(WRONG_PASSWORD, "Unknown internal token");
		return answer(session(entry(userId, null), realm));
	}

	public String getInternalToken(String token) throws BackendException {
		String internalToken = UUID.randomUUID().toString();
		internalTokens.put(internalToken, userId(session(token).entry));
		return internalToken;
	}

	public String getApplicationAuth(String token, String organizationUnitCode, String applicationID) throws BackendException {
		Session session = session(token);
		if (roles(session.entry, applicationID) == null)
			throw new BackendException(NOT_AUTHORIZED, "No roles in " + applicationID);
		Element firstOU = first(first(session.entry, "OrgUnits"), "OrgUnit");
		session.application = applicationID;
		session.ou = organizationUnitCode != null ? organizationUnitCode : firstOU == null ? null : firstOU.getAttribute("name");
		return token(session);
	}

	public String refresh(String token) throws BackendException {
		return answer(session(token));
	}

	public ArrayList<String> getResources(String token, ArrayList<String> roles, String family, String type, String resource) throws BackendException {
		return resources(session(token), roles, family, type, resource);
	}

	public BeanList<? extends AbstractBean> findUserResources(String token, BeanList<EntitlementBean> roles, String family,
			String type, String resource, AbstractBean filter) throws BackendException {
		Session session = session(token);
		List<String> names = null;
		if (roles != null) {
			names = new ArrayList<String>();
			List<Element> held = children(roles(session.entry, session.application), "Role");
			for (EntitlementBean role : roles) {
				for (Element r : held) {
					if (r.getAttribute("name").equalsIgnoreCase(role.getName()) && r.getAttribute("attr1").equals(String.valueOf(role.getId())))
						names.add(role.getName());
				}
			}
		}
		BeanList<EntitlementBean> result = new BeanList<EntitlementBean>();
		for (String value : resources(session, names, family, type, resource)) {
			EntitlementBean bean = new EntitlementBean();
			bean.setName(value);
			bean.setApplication_name(session.application);
			result.add(bean);
		}
		return result;
	}

	public ArrayList<String> getOUChildren(String token, String codOrganization, String locationHier, boolean oneLevel) throws BackendException {
		session(token);
		ArrayList<String> result = new ArrayList<String>();
		NodeList ous = directory.getElementsByTagName("OU");
		for (int i = 0; i < ous.getLength(); i++) {
			Element ou = (Element) ous.item(i);
			if (ou.getAttribute("name").equalsIgnoreCase(codOrganization)) {
				List<Element> children = oneLevel ? children(ou, "OU") : elements(ou.getElementsByTagName("OU"));
				for (Element child : children)
					result.add(child.getAttribute("name"));
			}
		}
		return result;
	}

	public String startRepresented(String token, String representedCode) throws BackendException {
		Session session = session(token);
		for (Element represented : children(first(session.entry, "Representeds"), "Represented")) {
			if (represented.getAttribute("name").equalsIgnoreCase(representedCode)) {
				session.represented = represented.getAttribute("value");
				return token(session);
			}
		}
		throw new BackendException(NOT_AUTHORIZED, "No represented " + representedCode);
	}

	public String stopRepresented(String token) throws BackendException {
		Session session = session(token);
		session.represented = "";
		return token(session);
	}

	public HashMap<String, String> getExtInfo(String token) throws BackendException {
		HashMap<String, String> result = new HashMap<String, String>();
		for (Element parameter : children(first(session(token).entry, "ExtInfo"), "Parameter"))
			result.put(parameter.getAttribute("name"), parameter.getAttribute("value"));
		return result;
	}

	public void setUserIDandPwdApplication(String token, String userid, String pwd, String application) throws BackendException {
		Element entry = session(token).entry;
		Element account = account(entry, application);
		if (account == null) {
			account = (Element) entry.appendChild(directory.getOwnerDocument().createElement("Account"));
			account.setAttribute("application", application);
		}
		setPassword(account, userid, pwd);
	}

	// AccessGovernanceCore: the login password; another application: that application's account
	public void changeUserIDorPwdApplication(String token, String userid, String newPwd, String oldPwd, String application) throws BackendException {
		Element entry = session(token).entry;
		Element target = LOGIN_APPLICATION.equals(application) ? entry : account(entry, application);
		if (target == null)
			throw new BackendException(WRONG_ACCOUNT, "No account for " + application);
		if (oldPwd != null && !oldPwd.equals(target.getAttribute("password")))
			throw new BackendException(WRONG_ACCOUNT, "Wrong old password");
		setPassword(target, userid, newPwd);
	}

	public void checkUserIDandPwdApplication(String token, String userid, String pwd, String application) throws BackendException {
		Element account = account(session(token).entry, application);
		if (account == null || !account.getAttribute("userid").equals(userid) || !account.getAttribute("password").equals(pwd))
			throw new BackendException(WRONG_ACCOUNT, "Wrong account for " + application);
		if (account.hasAttribute("expiry"))
			throw new WarningException(Integer.parseInt(account.getAttribute("expiry")), null);
	}

	// the account's attributes but its password, as KEY=VALUE
	public List<String> checkAccountApplication(String token, String application) throws BackendException {
		List<String> result = new ArrayList<String>();
		Element account = account(session(token).entry, application);
		NamedNodeMap attributes = account == null ? null : account.getAttributes();
		for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			if (!attribute.getNodeName().equals("password"))
				result.add(attribute.getNodeName().toUpperCase() + "=" + attribute.getNodeValue());
		}
		return result;
	}

	public ResultObjBean isEntitlementAuth(String token, String profileName, String serviceName, String level) throws BackendException {
		Session session = session(token);
		List<String> names = new ArrayList<String>();
		for (Element role : children(roles(session.entry, session.application), "Role")) {
			for (Element child : children(role, null)) {
				if ((child.getAttribute("value") + "/" + child.getAttribute("name")).equalsIgnoreCase(profileName))
					names.add(role.getAttribute("name"));
			}
		}
		return new ResultObjBean(!names.isEmpty() && !resources(session, names, serviceName, null, level).isEmpty());
	}

	public List<String> getRealms(String applName) throws BackendException {
		List<String> result = new ArrayList<String>();
		for (Element mapping : children(directory, "RealmMapping")) {
			if (mapping.getAttribute("application").equalsIgnoreCase(applName)) {
				for (Element realm : children(mapping, "Realm"))
					result.add(realm.getAttribute("name"));
			}
		}
		return result;
	}

	// the token, with a warning when the user's password is near expiry
	private String answer(Session session) throws BackendException {
		String token = token(session);
		if (session.entry.hasAttribute("expiry"))
			throw new WarningException(Integer.parseInt(session.entry.getAttribute("expiry")), token);
		return token;
	}

	private Session session(Element entry, String realm) {
		Session session = new Session();
		session.entry = entry;
		session.realm = realm == null ? "" : realm;
		return session;
	}

	// the session that a token of this server holds
	private Session session(String token) throws BackendException {
		Element entities;
		try {
			entities = first(parse(token, false).getDocumentElement(), "SecurityEntities");
		} catch (BackendException e) {
			throw new BackendException(INVALID_TOKEN, "Invalid token");
		}
		Session session = session(entry(userId(entities), null), first(entities, "Realm").getAttribute("name"));
		Element current = first(entities, "Current");
		session.represented = current.getAttribute("value");
		session.ou = name(first(current, "OU"));
		session.application = name(first(current, "Application"));
		return session;
	}

	// the token in the README's layout, copying the entry's parts
	private String token(Session session) throws BackendException {
		try {
			Document token = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = (Element) token.appendChild(token.createElement("Token"));
			Element entities = add(root, "SecurityEntities", null, null);
			copy(session.entry, "User", entities);
			add(entities, "Realm", session.realm, "1".equals(session.entry.getAttribute("admin")) ? "1" : "0");
			copy(session.entry, "OrgUnits", entities);
			Element current = add(entities, "Current", session.represented.isEmpty() ? "" : "delegato", session.represented);
			if (session.ou != null)
				add(current, "OU", session.ou, null);
			if (session.application != null) {
				Element application = add(current, "Application", session.application, null);
				for (Element role : children(roles(session.entry, session.application), "Role"))
					application.appendChild(token.importNode(role, true));
			}
			copy(session.entry, "Representeds", entities);
			copy(session.entry, "Applications", entities);
			copy(session.entry, "DisableDashboard", entities);
			if (session.samlApplication != null)
				add(entities, "Application", session.samlApplication, null);
			Element extended = add(root, "ExtendedArea", null, null);
			add(extended, "Parameter", "timeout", directory.getAttribute("timeout"));
			add(extended, "Parameter", "TIMEZONE_ID", directory.getAttribute("timezone"));
			add(extended, "Parameter", "SERIAL", String.valueOf(++serial));
			StringWriter out = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(token), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			throw new BackendException(0, e.toString());
		}
	}

	private static Element add(Element parent, String tag, String name, String value) {
		Element element = (Element) parent.appendChild(parent.getOwnerDocument().createElement(tag));
		if (name != null)
			element.setAttribute("name", name);
		if (value != null)
			element.setAttribute("value", value);
		return element;
	}

	// a copy of the entry's part, or an empty one where the entry has none
	private static void copy(Element entry, String tag, Element parent) {
		Element part = first(entry, tag);
		if (part == null)
			add(parent, tag, null, null);
		else
			parent.appendChild(parent.getOwnerDocument().importNode(part, true));
	}

	// the entry of the user with that id or that DN
	private Element entry(String userId, String dn) throws BackendException {
		for (Element entry : children(directory, "Entry")) {
			Element user = first(entry, "User");
			if (userId != null && userId.equals(user.getAttribute("name")))
				return entry;
			for (Element parameter : children(user, "Parameter")) {
				if (dn != null && parameter.getAttribute("name").equals("DN") && dn.equalsIgnoreCase(parameter.getAttribute("value")))
					return entry;
			}
		}
		throw new BackendException(UNKNOWN_USER, "No user " + (userId != null ? userId : dn));
	}

	// the user id of a directory entry or of a token's SecurityEntities
	private static String userId(Element entry) {
		return first(entry, "User").getAttribute("name");
	}

	// the entry's roles in the application, null when it has none there
	private static Element roles(Element entry, String application) {
		for (Element roles : children(entry, "Roles")) {
			if (roles.getAttribute("application").equalsIgnoreCase(application))
				return roles;
		}
		return null;
	}

	private static Element account(Element entry, String application) {
		for (Element account : children(entry, "Account")) {
			if (account.getAttribute("application").equalsIgnoreCase(application))
				return account;
		}
		return null;
	}

	private static void setPassword(Element target, String userid, String password) {
		if (userid != null)
			target.setAttribute("userid", userid);
		target.setAttribute("password", password);
		target.removeAttribute("expiry");
	}

	// the values of the resources that the roles (null: all) hold in the current application,
	// of that family, type and value (null: any)
	private static ArrayList<String> resources(Session session, Collection<String> roleNames, String family, String type, String value) {
		ArrayList<String> result = new ArrayList<String>();
		for (Element resource : children(roles(session.entry, session.application), "Resource")) {
			boolean held = roleNames == null || roleNames.stream().anyMatch(resource.getAttribute("role")::equalsIgnoreCase);
			if (held && matches(resource, "family", family) && matches(resource, "type", type) && matches(resource, "value", value)
					&& !result.contains(resource.getAttribute("value")))
				result.add(resource.getAttribute("value"));
		}
		return result;
	}

	private static boolean matches(Element element, String attribute, String wanted) {
		return wanted == null || wanted.equalsIgnoreCase(element.getAttribute(attribute));
	}

	private static Document parse(String xml, boolean namespaceAware) throws BackendException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(namespaceAware);
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new BackendException(UNKNOWN_USER, "Unreadable XML: " + e.getMessage());
		}
	}

	private static String name(Element element) {
		return element == null ? null : element.getAttribute("name");
	}

	private static Element first(Element parent, String tag) {
		List<Element> elements = children(parent, tag);
		return elements.isEmpty() ? null : elements.get(0);
	}

	// the direct child elements of that tag (null: any), none when parent is null
	private static List<Element> children(Element parent, String tag) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (tag == null || tag.equals(n.getNodeName())))
				result.add((Element) n);
		}
		return result;
	}

	private static List<Element> elements(NodeList nodes) {
		List<Element> result = new ArrayList<Element>();
		for (int i = 0; i < nodes.getLength(); i++)
			result.add((Element) nodes.item(i));
		return result;
	}
}
