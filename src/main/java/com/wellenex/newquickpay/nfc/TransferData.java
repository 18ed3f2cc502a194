/*
 * Plain holder of six string parts, with a setter for each and getters for all but partA. The
 * fields are package-private, so classes in this package can read partA directly.
 */
package com.wellenex.newquickpay.nfc;

public class TransferData
{
	String partA;
	String partB;
	String partC;
	String partD;
	String partE;
	String partF; 
	
	public void setPartA(String partA) {
		this.partA = partA;
	}
	public String getPartB() {
		return partB;
	}
	public void setPartB(String partB) {
		this.partB = partB;
	}
	public String getPartC() {
		return partC;
	}
	public void setPartC(String partC) {
		this.partC = partC;
	}
	public String getPartD() {
		return partD;
	}
	public void setPartD(String partD) {
		this.partD = partD;
	}
	public String getPartE() {
		return partE;
	}
	public void setPartE(String partE) {
		this.partE = partE;
	}
	public String getPartF() {
		return partF;
	}
	public void setPartF(String partF) {
		this.partF = partF;
	}

}
