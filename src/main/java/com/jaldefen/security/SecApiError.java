/*
 * Maps the security API's numeric error codes 1001 to 1007 to Italian user messages, and any other
 * code to null. Cache installs an instance with PMErrorMapping and throws these codes inside
 * SecurityFWException.
 */
package com.jaldefen.security;

import common.errorhandling.IErrorCustom;

public class SecApiError implements IErrorCustom  
{
   public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n"+
   "(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\n"+
   "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
   public  static int SERVER_ANAVAILABLE	 = 1001;
   public  static int USER_MUST_BE_SETTED	 = 1002;
   public  static int PWD_MUST_BE_SETTED	 = 1003;
   public  static int APP_MUST_BE_SETTED     = 1004;
   public  static int NO_USER_LOGGED = 1005;
   public  static int NO_SUCH_METHOD = 1006;
   public  static int NEED_EXECUTE_NEW_LOGIN = 1007;
   
   public String getErrorMessage(int errorCode) 
   {
	  
		// Switches on literal values because the fields above are not final, so they cannot serve
		// as case labels.
		switch(errorCode)
		{
			case 1001:
				return "Server non raggiungibile";
			case 1002:
				return "UserID non trovato";
			case 1003:
				return "Bisogna inserire la password";
			case 1004:
				return "Bisogna settare l'applicazione";
			case 1005:
				return "E' necessario eseguire il login";
			case 1006:
				return "Metodo non implementato";
			case 1007:
				return "E' necessario eseguire nuovo login";
			default:
				return null;
    }    
 } 


   
   
}
