/*
 * Holds two integer flags, inService and inExamine, each reading 0 until its setter is called.
 */
package com.velrelia.jspackage.entity;

public class CheckUserIsService {
	private int inService;
	
	private int inExamine;

	public int getInExamine() {
		return inExamine;
	}

	public void setInExamine(int inExamine) {
		this.inExamine = inExamine;
	}

	public int getInService() {
		return inService;
	}

	public void setInService(int inService) {
		this.inService = inService;
	}


}
