/*
 * Contract for a page descriptor made of dim, a total page count and a current page number.
 * setPage sets all three at once, and getPage returns them as a list. Every method may throw
 * SecurityFWException.
 */
package com.jaldefen.security;

import java.util.ArrayList;

public interface IPage
{
   public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n"+
   "(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\n"+
   "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	public void setDim( int dim ) throws SecurityFWException;
	public void setTotPage( int totPage )throws SecurityFWException;
	public void setCurrentPage( int currentPage )throws SecurityFWException;
	public int getDim( )throws SecurityFWException;
	public int getTotPage( )throws SecurityFWException;
	public int getCurrentPage( )throws SecurityFWException;
	public void setPage(int dim, int totPage, int currentPage)throws SecurityFWException;
	public ArrayList getPage()throws SecurityFWException;
    
}
