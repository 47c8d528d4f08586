package com.jaldefen.security;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.security.xmlwr.GenericElement;
import com.jaldefen.security.xmlwr.Parameter;
import com.jaldefen.security.xmlwr.Root;
import com.jaldefen.security.xmlwr.SimpleElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Document;

/**
 * Read-only view over a signed token string parsed into an XML DOM. Lookups read the
 * SecurityEntities section, and expiry and time zone read the ExtendedArea section. Most getters
 * index the first matching element directly, so a token missing a required section makes them
 * throw ArrayIndexOutOfBoundsException.
 */
public class ReadToken implements Serializable
{
	private static final long serialVersionUID = 1913683194642839061L;
 
	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" +
			"5725-T18\n" +
			"(C)Copyright Sample Vendor 2014-2016.\n" + 
			"US Government Users Restricted Rights - Use, duplication or\n" + 
			"disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
    
	  private Document doc;    
	  private GenericElement secEntity;
	  private GenericElement extendedArea;
	  private long time_cache;
	  private String token;
	  
	  /**
	   * Only getToken and isExpired check this flag. All other getters dereference secEntity,
	   * which stays null on an instance built with the no-argument constructor.
	   */
	  public boolean isInitialize = false;

	  /**
	   * Build ReadToken Object with signed token given in string form
	   * 
	   * @param tokenSigned
	   */
	  public ReadToken(String tokenSigned)
	  {
	    token = tokenSigned;
	    
	    // Construction time is the start of the expiry clock used by isExpired, so every new
	    // instance, including a clone, restarts it.
	    time_cache = System.currentTimeMillis();
	    Root root = new Root(null);
	    doc = root.string2Document(tokenSigned);

	    GenericElement usd;
	    usd = root.setDocument(doc);
	    GenericElement[] gEs;
	    gEs = usd.getElementByNodeName("SecurityEntities");
	    // The constructor requires both SecurityEntities and ExtendedArea and uses the first
	    // occurrence of each. If either is absent, indexing [0] throws before isInitialize is set.
	    secEntity = gEs[0];
	    
	    gEs = usd.getElementByNodeName("ExtendedArea");
	    extendedArea = gEs[0];
	    isInitialize=true;
	  }
	  
	  public ReadToken()
	  {
	    isInitialize=false;
	  }
	  
	  /**
	   * Return string form of the raw format read it
	   */
	  @Override
	  public String toString()
	  {
	    // doc is null only on an instance built with the no-argument constructor.
	    if (doc != null)
	    {
	      Root root = new Root(null);
	      return root.document2String(doc, true);
	    }
	    else
	      return null;

	  }
	  
	  /**
	   * Return the string form of the signed token
	   * 
	   * @return
	   * @throws SecurityFWException
	   */
	  public String getToken() throws SecurityFWException
	  {
	    if (!isInitialize)
	    {
	      throw new SecurityFWException(SecApiError.NO_USER_LOGGED, getClass().getName());
	    }
	    return token;
	  }
	  
	  /**
	   * Check if token is expired or not
	   * 
	   * @return true if token is expired
	   * @throws SecurityFWException
	   */
	  public boolean isExpired() throws SecurityFWException {
	    // This call is made only for its check: it throws SecurityFWException when the object was
	    // built without a token. The returned string is not used.
	    getToken();
	    long now = System.currentTimeMillis();

	    Parameter par = extendedArea.getParameter("timeout");

	    // A token without a timeout parameter always counts as expired.
	    if (par == null)
	      return true;

	    // The timeout parameter is a duration in milliseconds, counted from when this object was
	    // built rather than from when the token was issued. One minute is subtracted as a margin.
	    // For example, with timeout 1800000 (30 minutes), the token reads as expired once more
	    // than 1740000 ms (29 minutes) have passed. A non-numeric value throws
	    // NumberFormatException.
	    long time = Long.parseLong(par.getValue());

	    // un minuto tiene un errore che corrisponde a 60000 millisec.
	    if (now - time_cache + 60000 > time)
	      return true;
	    else
	      return false;
	  }
	  
	  /**
	   * Check if token has properly functionality
	   * 
	   * @param functionality
	   * @return true if functionality is allowed for current user context
	   */
	  public boolean containFunctionality(String functionality) {
	    // The argument must have the form TYPE/NAME and is split at the first slash. For example,
	    // "MENU/Orders" gives type "MENU" and name "Orders". The type is matched against each
	    // functionality element's value and the name against its element name, both ignoring case.
	    // Without a slash, indexOf returns -1 and substring throws
	    // StringIndexOutOfBoundsException.
	    int pos = functionality.indexOf("/");
	    String type = functionality.substring(0, pos);
	    functionality = functionality.substring(pos + 1);
	    GenericElement[] roles = getGERoles();
	    for (int i = 0; i < roles.length; i++) {
	      SimpleElement role = (SimpleElement) roles[i];
	      GenericElement[] functionalities = role.getAllElement();
	      for (int j = 0; j < functionalities.length; j++) {
	        SimpleElement funct = (SimpleElement) functionalities[j];
	        String tmpName = funct.getName();
	        String tmpType = funct.getValue();
	        if (tmpName.equalsIgnoreCase(functionality) && tmpType.equalsIgnoreCase(type))
	          return true;
	      }
	    }
	    return false;
	  }
	  
	  /**
	   * Get information for a specified parameter
	   * 
	   * @param nodeName
	   * @return String parameter value
	   */
	  public String getName(String nodeName){
	      
	    // This returns the name of the first element with the given node name, or null when there
	    // is none.
	    GenericElement[] gEs = secEntity.getElementByNodeName(nodeName);
	    if(gEs.length==0) return null;
	    
	    SimpleElement sE = (SimpleElement)gEs[0];
	      
	    return sE.getName();
	  }  
	  
	  /**
	   * Return parameter Value associated to a User OU
	   * 
	   * @param ouCode
	   * @param paramName
	   * @return String parameter value
	   */
	  public String getOUParameter(String ouCode,String paramName){
	    
	    GenericElement[] gEs = secEntity.getElementByNodeName("OrgUnits");
	    gEs = gEs[0].getAllElement();

	    // A null OU code falls back to the current OU, which may itself be null. In that case
	    // equalsIgnoreCase matches nothing and the method returns null.
	    if(ouCode==null){
	      ouCode = getCurrentOU();
	    }

	    SimpleElement se;
	    Parameter param;
	    for(int i=0;i<gEs.length;i++){
	      se = (SimpleElement)gEs[i];
	      if(se.getName().equalsIgnoreCase(ouCode)){
	        // Parameter names are looked up upper-cased, so stored parameter names must be upper
	        // case. The first OU whose name matches decides the result, even when it lacks the
	        // parameter.
	        param = se.getParameter(paramName.toUpperCase());
	        if(param!=null)
	          return param.getValue();
	        else return null;
	      }
	    }
	    return null;
	  }
	  
	  /**
	   * Return parameters Value associated to a User OU
	   * 
	   * @param ouCode
	   * @return Hashtable containing specified parameter
	   */
	  public Hashtable<String,String> getOUParameters(String ouCode){

	    GenericElement[] gEs = secEntity.getElementByNodeName("OrgUnits");
	    gEs = gEs[0].getAllElement();

	    if(ouCode==null){
	      ouCode = getCurrentOU();
	    }

	    SimpleElement se;
	    for(int i=0;i<gEs.length;i++){
	      se = (SimpleElement)gEs[i];
	      if(se.getName().equalsIgnoreCase(ouCode)){
	        Enumeration en = se.getParameters();
	        // The table is built only for the first OU whose name matches. If no OU matches, the
	        // method returns null rather than an empty table. Hashtable rejects null keys and
	        // values, so a parameter without a value throws NullPointerException.
	        Hashtable<String, String> hash = new Hashtable<String, String>();
	        while(en.hasMoreElements()){
	          Parameter p = (Parameter)en.nextElement();
	          String	name  = p.getName();
	          String	value = p.getValue();
	          hash.put(name, value);
	        }
	        return hash;
	      }
	    }
	    return null;
	  }
	  
	  /**
	   * Return list of OUs associated to the User
	   * 
	   * @return an ArrayList where each element is an OU code
	   */
	  public ArrayList<String> getOUsCode(){

	    SimpleElement se;
	    ArrayList<String> result = new ArrayList<String>();
	    GenericElement[] gEs = secEntity.getElementByNodeName("OrgUnits");
	    gEs = gEs[0].getAllElement();

	    for(int i=0;i<gEs.length;i++){
	      se = (SimpleElement)gEs[i];
	      result.add(se.getName());
	    }
	    return result;
	  }
	  
	  /**
	   * Return all functionalities associated to the user
	   * depends to the roleNames list
	   *
	   *@param roleNames List<String> 
	   * @return an ArrayList where each element is a functionality name in the form FUNCTIONALITY_TYPE/FUNCTIONALITY_NAME
	   */
	  public List<String> getFunctionalitiesByRoles(List<String> roleNames){

		// A null or empty role list does not mean "no roles". It returns the functionalities of
		// every role in the current application.
		if (roleNames == null || roleNames.size() == 0)
			return getFunctionalities(null);
		
		List<String> result = new ArrayList<String>();
	    GenericElement[] gEsTmp;
	    
	    GenericElement[] roles = getGERoles();
	    SimpleElement se;
	    String rName = null;
	    for(int i=0;i<roles.length;i++){
	      se = (SimpleElement)roles[i];
	      
	      for(int t=0; t<roleNames.size(); t ++){
	    	  rName = roleNames.get(t);
			  if(se.getName().equalsIgnoreCase(rName)){
				  gEsTmp = se.getAllElement();
				  SimpleElement seTmp;
				    
				  for(int j=0;j<gEsTmp.length;j++){
				    seTmp = (SimpleElement)gEsTmp[j];
				    // Entries are built as value/name, so the element value is the type before the
				    // slash. contains keeps the list free of duplicates in first-seen order, even
				    // when a role matches several requested names.
				    String typeFunct = seTmp.getValue()+"/"+seTmp.getName();
				    if (!result.contains(typeFunct))
				    	result.add(typeFunct);
				  }
			  }
	      }  
	 
	    }
	    return result;
	  }
	  
	  /**
	   * Return all functionalities associated to the user
	   * depends to the roleNames array
	   *
	   *@param roleNames ArrayList<String> 
	   * @return an ArrayList where each element is a functionality name in the form FUNCTIONALITY_TYPE/FUNCTIONALITY_NAME
	   */
	  private ArrayList<String> getProfByRoles(ArrayList<String> roleNames){

	    ArrayList<String> result = new ArrayList<String>();
	    GenericElement[] gEsTmp;
	    
	    GenericElement[] roles = getGERoles();
	    SimpleElement se;
	    String rName = null;
	    for(int i=0;i<roles.length;i++){
	      se = (SimpleElement)roles[i];
	      
	      // roleNames must not be null. Unlike getFunctionalitiesByRoles, an empty list here
	      // yields an empty result rather than all functionalities.
	      for(int t=0; t<roleNames.size(); t ++){
	    	  rName = roleNames.get(t);
			  if(se.getName().equalsIgnoreCase(rName)){
				  gEsTmp = se.getAllElement();
				  SimpleElement seTmp;
				    
				  for(int j=0;j<gEsTmp.length;j++){
				    seTmp = (SimpleElement)gEsTmp[j];
				    String funTypeName = seTmp.getName();
				    String appName =	seTmp.getValue();
				    String profile = appName + "/" + funTypeName;
				    if (!result.contains(profile))
				    	result.add(profile);
				  }
			  }
	      }
	 
	    }
	    return result;
	  }
	  
	  /**
	   * Return all permissions associated to the user
	   * depends to the roles list (matched by name and id)
	   *
	   *@param roleNames List<EntitlementBean> 
	   * @return a List where each element is a permission bean with name, application name and permission type
	   */
	  private List<EntitlementBean> getPermissionByRoles(List<EntitlementBean> roleNames) {

	    List<EntitlementBean> result = new ArrayList<EntitlementBean>();
	    HashSet<String> profiles = new HashSet<String>();
	    GenericElement[] gEsTmp;
	    
	    GenericElement[] roles = getGERoles();
	    SimpleElement se;
	    EntitlementBean rName = null;
	    for(int i=0;i<roles.length;i++){
	      se = (SimpleElement)roles[i];
	      
	      for(int t=0; t<roleNames.size(); t ++){
	    	  rName = roleNames.get(t);
			  // A role matches only when both its name and its attr1 equal the bean's name and its
			  // id as a string, ignoring case.
			  if(se.getName().equalsIgnoreCase(rName.getName()) && se.getAttr1().equalsIgnoreCase(String.valueOf(rName.getId()))){
				  gEsTmp = se.getAllElement();
				  SimpleElement seTmp;
				    
				  for(int j=0;j<gEsTmp.length;j++){
				    seTmp = (SimpleElement)gEsTmp[j];
				    String permissionName = seTmp.getName();
				    String appName =	seTmp.getValue();
				    String profile = appName + "/" + permissionName;
				    EntitlementBean permission = new EntitlementBean();
				    permission.setName(permissionName);
				    permission.setApplication_name(appName);
				    permission.setType(EntitlementType.PERMISSION.getCode());
				    // Duplicates are keyed by "application/permission". Only the first bean seen
				    // for each key is kept, and first-seen order is preserved.
				    if (profiles.add(profile))
				    	result.add(permission);
				  }
			  }
	      }
	 
	    }
	    return result;
	  }	  
	  /**
	   * Return parameters Value associated to the dashboard disabled
	   * 
	   * @param paramName parameter name to check
	   * @return if paramName == 1 then true else false
	   */
	  public boolean isDashboardDisabled(String paramName){
			GenericElement[] gEs = secEntity.getElementByNodeName("DisableDashboard");
		    Parameter par = gEs[0].getParameter(paramName.toUpperCase());
	        // Only the exact value "1" disables the dashboard. A missing parameter means it is
	        // enabled. The DisableDashboard element must be present.
	        if(par!=null && "1".equals(par.getValue()))
	            return true;
	        else return false;
	  }
	  /**
	   * Return an array of boolean which indicate if a functionality is authorized or not
	   * @param functionalities List<String>
	   * @return an array of boolean
	   */
	  public boolean[] isFunctionalitiesAuth(List<String> role, List<String> functionalities){

		// A null or empty role list checks the requested functionalities against all roles. Result
		// positions follow the order of the functionalities list, and a match ignores case.
		List<String> authFunctionalities = getFunctionalitiesByRoles(role);
	    boolean [] boolResult = new boolean[functionalities.size()];
	    
	    for(int i=0; i<functionalities.size(); i++){
	      String tmp = functionalities.get(i).toUpperCase();
	      boolResult[i] = false;
	      for(int j=0; j<authFunctionalities.size(); j++){
	    	String tmp2 = authFunctionalities.get(j);
	        if(tmp.equalsIgnoreCase(tmp2)){
	          boolResult[i] = true;
	          break;
	        }
	      }
	    }
	    return boolResult;
	  }
	  
	  /**
	   * Return an array of boolean which indicate if a profile is authorized or not
	   * @param role array
	   * @param profiles array
	   * @return an array of boolean
	   */	  
	  
	  public boolean[] isProfileAuth(ArrayList<String> role, ArrayList<String> profiles){

		  // role must not be null. Result positions follow the order of the profiles list.
		  ArrayList<String> authProfile = getProfByRoles(role);
	    boolean [] boolResult = new boolean[profiles.size()];
	    
	    for(int i=0; i<profiles.size(); i++){
	      boolResult[i] = false;
	      for(int j=0; j<authProfile.size(); j++){

	        if(authProfile.get(j).equalsIgnoreCase(profiles.get(i))){
	          boolResult[i] = true;
	          break;
	        }
	      }
	    }
	    return boolResult;
	  }
	  
	  /**
	   * Return all functionalities associated to the user
	   * 
	   * @param typeFunc functionality type to filter on; null returns all types
	   * @return an ArrayList where each element is a functionality name in the form FUNCTIONALITY_TYPE/FUNCTIONALITY_NAME
	   */
	  public List<String> getFunctionalities(String typeFunc) {

		    boolean	addAll = false;
		    
		    if(typeFunc == null)
		      addAll = true;
		    
		    List<String> result = new ArrayList<String>();
		    GenericElement[] gEsTmp;
		    
		    GenericElement[] roles = getGERoles();
		    SimpleElement seTmp;

		    for(int i=0;i<roles.length;i++){
		      gEsTmp = roles[i].getAllElement();
		      for(int j=0;j<gEsTmp.length;j++){
		        seTmp = (SimpleElement)gEsTmp[j];
		        String type = seTmp.getValue();
		        // A null type collects every functionality. Otherwise only elements whose value
		        // equals typeFunc, ignoring case, are kept.
		        if(addAll){
		        String typeFunct = type+"/"+seTmp.getName();
				    if (!result.contains(typeFunct))
				    	result.add(typeFunct);
		        }
		        else if(type.equalsIgnoreCase(typeFunc)){
		        	String typeFunct = type+"/"+seTmp.getName();
				    if (!result.contains(typeFunct))
				    	result.add(typeFunct);
		        }
		      }
		    }
		    return result;
		  }
	  
		  /**
		   * Return information related to authenticate user
		   * 
		   * @return a String with the map-ed userName
		   */  
		  public String getUserName(){
		    
		    GenericElement[] gEs = secEntity.getElementByNodeName("User");
		    //in quel array c e solo un elemento
		    SimpleElement se = (SimpleElement)gEs[0];
		    return se.getName();
		  }
		  /**
		   * Return paramettro associato ad un utente
		   * @param paramName parameter to read
		   * @return a String with parameter value or null
		   */  
		  public String getUserParameter(String paramName){
		    
		    GenericElement[] gEs = secEntity.getElementByNodeName("User");
		    //in quel array c e solo un elemento
		    Parameter par = gEs[0].getParameter(paramName.toUpperCase());
		    if(par!=null)
		        return par.getValue();
		    else return null;
		  } 	  
		  
		  /**
		   * return parameters associated to a user
		   * @return hash
		   */
		  public Hashtable<String,String> getUserParameters(){

		    GenericElement[] gEs = secEntity.getElementByNodeName("User");
		    Enumeration en = gEs[0].getParameters();
		    Hashtable<String, String> hash = new Hashtable<String, String>();
		    while(en.hasMoreElements()){
				  Parameter p = (Parameter)en.nextElement();
				  String	name  = p.getName();
				  String	value = p.getValue();
				  hash.put(name, value);
				}
		    return hash;
		  }
		  
		  /**
		   * return login realm (from)
		   * @return a String with realm name
		   */
		  public String getRealmLogin(){

		    GenericElement[] gEs = secEntity.getElementByNodeName("Realm");
		    //in quel array c e solo un elemento
		    SimpleElement se = (SimpleElement)gEs[0];
		    return se.getName();
		  }   

		  /**
		   * return true if user is admin
		   * @return a boolean; if true user is admin
		   */
		  public boolean isAdmin(){
		        
		    GenericElement[] gEs = secEntity.getElementByNodeName("Realm");
		    //in quel array c e solo un elemento
		    SimpleElement se = (SimpleElement)gEs[0];
		    
		    // The admin flag is the value of the first Realm element, and only "1" counts.
		    if(se.getValue()!=null &&se.getValue().equalsIgnoreCase("1"))
		            return true;
		    else return false;
		  }   
		  
		  /**
		   * return all roles used by the user in the current context
		   * @return an ArrayList where each element is a role name; is deprecated use getRoleBeans() instead
		   */
		  @Deprecated
		  public ArrayList<String> getRoles(){

		    ArrayList<String> result = new ArrayList<String>();

		    GenericElement[] roles = getGERoles();
		    SimpleElement se;
		    for(int i=0;i<roles.length;i++){
		      se = (SimpleElement)roles[i];
		      result.add(se.getName());
		    }

		    return result;
		  }
		  
		  /**
		   * return all roles used by the user in the current context
		   * @return an ArrayList<EntitlementBean>  where each element is a role name 
		   * 
		   */		  
		  public ArrayList<EntitlementBean> getRoleBeans(){

		    ArrayList<EntitlementBean> result = new ArrayList<EntitlementBean>();

		    GenericElement[] roles = getGERoles();
		    SimpleElement se;
		    EntitlementBean e = null;
		    for(int i=0;i<roles.length;i++){
		    	e = new EntitlementBean();
		        se = (SimpleElement)roles[i];
		        e.setName(se.getName());
		        // Every role element must carry a numeric attr1, or Long.valueOf throws
		        // NumberFormatException.
		        e.setId(Long.valueOf(se.getAttr1()));
		        result.add(e);
			}

		    return result;
		  }

		  /**
		   * get all roles with specified functionality by the user in the current context
		   * @return an ArrayList where each element is a role name
		   */
		  public ArrayList<String> getRolesByFunctionality(String funName){

		    ArrayList<String> result = new ArrayList<String>();

		    ArrayList<String> aRoles = getRoles();
		    String sTmp = null;
		    List<String> aFun = null;

		    for(int i=0;i<aRoles.size();i++){

		      sTmp = aRoles.get(i);
		      ArrayList<String> rtmp = new ArrayList<String>();
		      rtmp.add(sTmp);
		      // Each role is queried on its own, so a role is listed only if it grants funName by
		      // itself. List.contains is case-sensitive, so funName must match the stored
		      // TYPE/NAME text exactly.
		      aFun = getFunctionalitiesByRoles(rtmp);

		      if(aFun.contains(funName))
		        result.add(sTmp);
		    }

		    return result;
		  }
		  
		  /**
		   * get all roles with specified profiles by the user in the current context
		   *@param profileName array of String
		   *@param funTypeName String
		   * @return an ArrayList where each element is a role name
		   */
		  public ArrayList<String> getRolesByProfiles(ArrayList<String> profileName, String funTypeName){			  
			
		    ArrayList<String> result = new ArrayList<String>();

		    ArrayList<String> aRoles = getRoles();
		    String sTmp = null;
		    ArrayList<String> aFun = new ArrayList<String>();

		    for(int i=0; i<aRoles.size();i++){
		      sTmp = aRoles.get(i);
		      ArrayList<String> rtmp = new ArrayList<String>();
		      rtmp.add(sTmp);
		      aFun = getProfByRoles(rtmp);

		      String profNameTmp;
		      for(String profName : profileName){
		    	  // The profile is matched as funTypeName/profName, ignoring case. No duplicate
		    	  // check is made, so a role is added once for every matching entry across all
		    	  // requested profiles.
		    	  profNameTmp = funTypeName +"/"+profName;
		    	  

			      for(String assignedProfile : aFun) {
			    	  if(assignedProfile.equalsIgnoreCase(profNameTmp))
			    		  result.add(sTmp);
			      } //for		    	  
		    	  
		      } //for
		    }

		    return result;
		  }		  

		  
		  /**
		   * get all roles with specified profile by the user in the current context
		   *@param profName String
		   *@return an ArrayList where each element is a role name
		   */
		  public ArrayList<String> getRolesByProfile(String profName){
		    ArrayList<String> result = new ArrayList<String>();
		    ArrayList<String> aRoles = getRoles();
		    String sTmp = null;
		    ArrayList<String> aFun = new ArrayList<String>();
		    for(int i=0; i<aRoles.size();i++){
		      sTmp = aRoles.get(i);
		      ArrayList<String> rtmp = new ArrayList<String>();
		      rtmp.add(sTmp);
		      aFun = getProfByRoles(rtmp);
		      for(String assignedProfile : aFun) {
		    	  if(assignedProfile.equalsIgnoreCase(profName))
		    		  result.add(sTmp);
		      } //for
		    }
		    return result;
		  }
		  
		  /**
		   * get all roles with specified permission by the user in the current context
		   *@param permission
		   *@return a BeanList<EntitlementBean> where each element is a role bean
		   */
		  public BeanList<EntitlementBean> getRolesByProfile(EntitlementBean permission){
		    BeanList<EntitlementBean> result = new BeanList<EntitlementBean>();

		    ArrayList<EntitlementBean> aRoles = getRoleBeans();
		    EntitlementBean sTmp = null;
		    List<EntitlementBean> permissions = new ArrayList<EntitlementBean>();
		    for(int i=0; i<aRoles.size();i++){
		      sTmp = aRoles.get(i);
		      ArrayList<EntitlementBean> rtmp = new ArrayList<EntitlementBean>();
		      rtmp.add(sTmp);
		      // Permissions are compared by name and application name, ignoring case. The role
		      // bean is added once per matching permission.
		      permissions = getPermissionByRoles(rtmp);
		      for(EntitlementBean assignedProfile : permissions) {
		    	  if(assignedProfile.getName().equalsIgnoreCase(permission.getName()) && 
		    			  assignedProfile.getApplication_name().equalsIgnoreCase(permission.getApplication_name()) )
		    		  result.add(sTmp);
		      } //for
		    }

		    return result;
		  }
		  
		  public String getCurrentOU(){

		    // Current is required, while an OU below it is optional and yields null.
		    GenericElement current = secEntity.getElementByNodeName("Current")[0];
		    GenericElement[] OU = current.getElementByNodeName("OU");
		    if(OU.length==0)
		      return null;
		    else {
		      return ((SimpleElement)OU[0]).getName();
		    }
		  }
		  
		  public String getCurrentUserParam(String paramName){
		     
		    GenericElement current = secEntity.getElementByNodeName("Current")[0];
		    // A non-blank value on the Current element means work is done on behalf of a
		    // represented user. Parameters then come from the Represented whose value matches, or
		    // are null if none matches. Otherwise the user's own parameter is returned.
		    String value = ((SimpleElement)current).getValue();
		    
		    if(value!=null && value.trim().length()>0){
		      GenericElement Representeds = secEntity.getElementByNodeName("Representeds")[0];
		      GenericElement[] gE = Representeds.getElementByNodeName("Represented");

		      String representedId;
		      
		      SimpleElement sE;
		      for(int i=0;i<gE.length;i++){
		        sE = (SimpleElement)gE[i];
		        representedId = sE.getValue();
		        if(value.equalsIgnoreCase(representedId)){
		          Parameter par = gE[i].getParameter(paramName.toUpperCase());
		          if(par!=null)
		            return par.getValue();
		          else return null;
		        }
		      }
		      return null;
		    }
		    else {
		        return getUserParameter(paramName);
		    }
		  }
		  
		  public String getCurrentApplication(){

		    GenericElement current = secEntity.getElementByNodeName("Current")[0];
		    // Only the first Application element below Current is taken as the current one.
		    GenericElement[] application = current.getElementByNodeName("Application");
		    if(application.length==0)
		      return null;
		    else {
		      return ((SimpleElement)application[0]).getName();
		    }
		  }

		  // Roles of the current application, or an empty array if there is none
		  private GenericElement[] getGERoles(){
		    
		    // This returns an empty array rather than null when Current or Application is absent,
		    // so callers can loop over it without a check.
		    GenericElement [] roles = new GenericElement[0]; 
		    GenericElement[] current = secEntity.getElementByNodeName("Current"); 
		    if(current.length==0)
		      return roles;
		    
		    GenericElement[] application = current[0].getElementByNodeName("Application"); 
		    if(application.length==0) 
		      return roles; 

		    roles = application[0].getElementByNodeName("Role"); 
		    return roles;
		  }
		  
		  
		  // Each element holds CODE, SURNAME, NAME
		  
		  @Deprecated
		  public ArrayList<ArrayList<String>> getRepresenteds(){
		    ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		    
		    GenericElement Representeds = secEntity.getElementByNodeName("Representeds")[0];
		    GenericElement[] gE = Representeds.getElementByNodeName("Represented");
		    SimpleElement sE;
		    for(int i=0;i<gE.length;i++){
		      sE = (SimpleElement)gE[i];
		      ArrayList<String> tmp = new ArrayList<String>();
		      //CODE
		      String value = sE.getParameter("CODE").getValue();
		      tmp.add(value);
		      //SURNAME
		      value = sE.getParameter("SURNAME").getValue();
		      tmp.add(value);
		      //NAME
		      value = sE.getParameter("NAME").getValue();
		      tmp.add(value);
		      result.add(tmp);
		    }
		    return result;
		  }
		  
		  public ArrayList<UserBean> getRepresentedBeans(){
		    ArrayList<UserBean> result = new ArrayList<UserBean>();
		    
		    GenericElement Representeds = secEntity.getElementByNodeName("Representeds")[0];
		    GenericElement[] gE = Representeds.getElementByNodeName("Represented");
		    SimpleElement sE;
		    for(int i=0;i<gE.length;i++){
		      sE = (SimpleElement)gE[i];
		      UserBean tmp = new UserBean();
		      //CODE
		      String code = sE.getParameter("CODE").getValue();
		      String name = sE.getParameter("NAME").getValue();
		      String surname = sE.getParameter("SURNAME").getValue();
		      tmp.setName(name);
		      tmp.setCode(code);
		      tmp.setSurname(surname);
		      result.add(tmp);
		    }
		    return result;
		  }
		  
		  public String getRepresentedParameter(String representedCode,String paramName){
		    
		    GenericElement[] gEs = secEntity.getElementByNodeName("Representeds");
		    gEs = gEs[0].getAllElement();
		        

		    SimpleElement se;
		    Parameter param;
		    // Represented elements are matched here by element name, whereas the Current and
		    // working lookups match by element value. A null code returns null without scanning.
		    if(representedCode!=null){
		        for(int i=0; i<gEs.length; i++){
				    se = (SimpleElement)gEs[i];
				    if(se.getName().equalsIgnoreCase(representedCode)){
				        param = se.getParameter(paramName.toUpperCase());
				        if(param!=null)
				        	return param.getValue();
				        else 
				        	return null;
				    }
		        }
		    }
		    return null;
		  }
		  
		  /**
		   * Return parameters associated to a represented user
		   * 
		   * @param representedCode
		   * @return 
		   */
		  public Hashtable<String,String> getRepresentedParameters(String representedCode){
		    
		    GenericElement[] gEs = secEntity.getElementByNodeName("Representeds");
		    gEs = gEs[0].getAllElement();
		    Hashtable<String, String> hash = new Hashtable<String, String>();

		    SimpleElement se;
		    // When nothing matches, this returns an empty table, not null as getOUParameters does.
		    if(representedCode!=null){
		        for(int i=0;i<gEs.length;i++){
		            se = (SimpleElement)gEs[i];
		            if(se.getName().equalsIgnoreCase(representedCode)){
		                Enumeration en = se.getParameters();
			        while(en.hasMoreElements()){
		                  Parameter p = (Parameter)en.nextElement();
		                  String	name  = p.getName();
		                  String	value = p.getValue();
		                  hash.put(name, value);
		                }
		                return hash;
		            }
		        }
		    }
		    return hash;
		  }
		  
		  public Hashtable<String,String> getAccountApplInfo(List<String> info){
		    Hashtable<String,String> ht = new Hashtable<String,String>();
		    for(int i=0;i<info.size();i++){
		      String tmp = info.get(i);
		      // Each entry is split at the first '=', so "a=b=c" gives key "a" and value "b=c". A
		      // later duplicate key overwrites an earlier one. An entry without '=' makes
		      // substring(0, -1) throw StringIndexOutOfBoundsException.
		      int j = tmp.indexOf("=");
		      ht.put(tmp.substring(0,j), tmp.substring(j+1));
		    }
		    return ht;
		  }
		  
		  public boolean isRepresentedWorking(){
		    
		    GenericElement[] gEs = secEntity.getElementByNodeName("Current");
		    SimpleElement se;
		    for(int i=0;i<gEs.length;i++){
		      se = (SimpleElement)gEs[i];
		      // Delegated work is signalled only by a Current element named "delegato", compared
		      // ignoring case.
		      if(se.getName().equalsIgnoreCase("delegato"))
		          return true;
		    }
		    return false;
		  }
		  
		  public Hashtable<String,String> getRepresentedWorkingParameters(){
		   Hashtable<String, String> hash = new Hashtable<String, String>();
		    if(!this.isRepresentedWorking())
		      return hash;

		    GenericElement[] gEs = secEntity.getElementByNodeName("Current");
		    SimpleElement se = (SimpleElement)gEs[0];
		    // The represented user's id is the value of the first Current element. It is compared
		    // with each Represented element's value. An empty table is returned when no delegation
		    // is active or no Represented matches.
		    String representedID = se.getValue();
		    
		    gEs = secEntity.getElementByNodeName("Representeds");
		    gEs = gEs[0].getAllElement();

		    for(int i=0;i<gEs.length;i++){
		      se = (SimpleElement)gEs[i];
		      if(se.getValue().equalsIgnoreCase(representedID)){
				Enumeration en = se.getParameters();
		        while(en.hasMoreElements()){
				  Parameter p = (Parameter)en.nextElement();
				  String	name  = p.getName();
				  String	value = p.getValue();
				  hash.put(name, value);
				}
				return hash;
		      }
		    }
		    return hash;
		  }
		  
		  public String getRepresentedWorkingParameter(String paramName){
		    if(!this.isRepresentedWorking())
		      return null;
		    
		    GenericElement[] gEs = secEntity.getElementByNodeName("Current");
		    SimpleElement se = (SimpleElement)gEs[0];
		    String representedID = se.getValue();
		    
		    gEs = secEntity.getElementByNodeName("Representeds");
		    gEs = gEs[0].getAllElement();
		        
		    for(int i=0;i<gEs.length;i++){
		      se = (SimpleElement)gEs[i];
		      if(se.getValue().equalsIgnoreCase(representedID)){
		        Parameter param = se.getParameter(paramName.toUpperCase());
		        if(param!=null)
		            return param.getValue();
		        else return null;
		      }
		    }
		    return null;
		  }
		  
	  @Override
	  protected ReadToken clone() throws CloneNotSupportedException{
		    // The copy is rebuilt by parsing the token string again, so it gets its own DOM and a
		    // fresh time_cache. Its expiry clock therefore starts over.
		    return new ReadToken(token);
		  }
		  
	  // get elements Realm associated to specified Application
	  public ArrayList<String> getRealmByApplication(String applicationName){
	    
	    ArrayList<String> result = new ArrayList<String>();
	    GenericElement gE = secEntity.getElementByNodeName("Applications")[0];
	    GenericElement[] application = gE.getElementByNodeName("Application");
	    
	    SimpleElement sE;
	    for(int i=0;i<application.length;i++){
	        sE = (SimpleElement)application[i];
	        String applicationNameTmp = sE.getName();
	        // The child elements of a matching Application are taken as its realms by element
	        // name, without duplicates. Several Application elements with the same name are
	        // merged.
	        if(applicationNameTmp.equalsIgnoreCase(applicationName)){
	            GenericElement[] gEsTmp = sE.getAllElement();
	            SimpleElement seTmp;
	            for(int j=0;j<gEsTmp.length;j++){
	                seTmp = (SimpleElement)gEsTmp[j];
	                String realm = seTmp.getName();
	                if (!result.contains(realm))
	                	result.add(realm);
	            }
	        }
	    }
	    return result;
	  }
	  public ArrayList<String> getApplications(){
		    
	    ArrayList<String> result = new ArrayList<String>();
	    GenericElement gE = secEntity.getElementByNodeName("Applications")[0];
	    GenericElement[] application = gE.getElementByNodeName("Application");
	    
	    SimpleElement sE;
	    for(int i=0;i<application.length;i++){
	        sE = (SimpleElement)application[i];
		    result.add(sE.getName());
	    }
	    return result;
	  }	  
	  
	  /**
	   * get gli applicazioni che in Application->Realm hanno il realm passato in input
	   * @param realmName
	   * @return ArrayList<String>
	   */
	  public ArrayList<String> getApplicationByRealm(String realmName){
		    
	    ArrayList<String> result = new ArrayList<String>();
	    GenericElement gE = secEntity.getElementByNodeName("Applications")[0];
	    GenericElement[] application = gE.getElementByNodeName("Application");
	    
	    SimpleElement sE;
	    for(int i=0;i<application.length;i++){
	        sE = (SimpleElement)application[i];
	        String applicationNameTmp = sE.getName();
            GenericElement[] gEsTmp = sE.getAllElement();
            SimpleElement seTmp;
            for(int j=0;j<gEsTmp.length;j++){
                seTmp = (SimpleElement)gEsTmp[j];
                String realm = seTmp.getName();
                // An application is listed once, even if several of its realm children match.
                if(realm.equalsIgnoreCase(realmName)&& !result.contains(applicationNameTmp))
	                result.add(applicationNameTmp);
            }
	    }
	    return result;
	  }
	  
	  // Get elements Realm from Applications->Application->Realm
	  public ArrayList<String> getRealms(){
	    
	    ArrayList<String> result = new ArrayList<String>();
	    GenericElement gE = secEntity.getElementByNodeName("Applications")[0];
	    GenericElement[] application = gE.getElementByNodeName("Application");
	    
	    SimpleElement sE;
	    for(int i=0;i<application.length;i++){
	        sE = (SimpleElement)application[i];
	        GenericElement[] gEsTmp = sE.getAllElement();
	        SimpleElement seTmp;
	        for(int j=0;j<gEsTmp.length;j++){
	            seTmp = (SimpleElement)gEsTmp[j];
	            String realm = seTmp.getName();
	            if (!result.contains(realm))
	            	result.add(realm);
	        }
	    }
	    return result;
	  }
	  public TimeZone getServerTimeZone() {
	    // TIMEZONE_ID is looked up by its exact name and must be present. TimeZone.getTimeZone
	    // returns GMT for an unknown id instead of failing.
	    Parameter timeZoneParam = extendedArea.getParameter("TIMEZONE_ID");
	    return TimeZone.getTimeZone(timeZoneParam.getValue());
	  }	  	  

}
