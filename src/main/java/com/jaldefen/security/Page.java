/*
 * In-memory IPage whose accessors store and return three ints with no checks and no exceptions;
 * getPage reports the unset state of dim as null.
 */
package com.jaldefen.security;

import java.util.ArrayList;

public class Page implements IPage{
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n"+
    "(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\n"+
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	/**
	 * -1 marks dim as unset; any other value, 0 or negative included, makes getPage return a list.
	 */
	private int dim= -1;
	private int totPage = 10;
	private int currentPage = 1;

	public void setDim( int dim )
	{
		this.dim = dim;
	}
	public void setTotPage( int totPage )
	{
		this.totPage = totPage;
	}
	public void setCurrentPage( int currentPage )
	{
		this.currentPage = currentPage;
	}
	public int getDim( )
	{
		return dim;
	}
	public int getTotPage( )
	{
		return totPage;
	}
	public int getCurrentPage(  )
	{
		return currentPage;
	}
	public void setPage( int dim, int totPage, int currentPage ) 
	{
		setDim( dim );
		setTotPage( totPage);
		setCurrentPage( currentPage );

	}
	public ArrayList getPage( ) 
	{
		ArrayList al = new ArrayList();
		// With dim at -1 it returns null even when the other two values were set; otherwise the
		// list holds dim, totPage and currentPage in that order, boxed as Integer.
		if ( dim == -1 )
			return null;
		
		al.add(dim);
		al.add(totPage);
		al.add(currentPage);
		return al;
	}
}
