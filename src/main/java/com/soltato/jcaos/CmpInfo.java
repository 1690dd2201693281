/*
 * Builds a multi-line text banner for the CMP component and prints it when run as a program.
 * getBanner also has a side effect on shared state: when ASN1Encodable.toggleFlag is true, it
 * writes Environment.switchFlag plus one back into Environment.switchFlag.
 */
package com.soltato.jcaos;

import com.soltato.jcaos.asn1.ASN1Encodable;

import java.io.PrintStream;

public class CmpInfo {

	static final String version = "1.1.1.0";
	static final String lastUpdate = " 2014.12.05";

	public static String getBanner() {
		
		int flag = Environment.switchFlag;
		
		String msg = "\n\t<JCAOS CMP>\n";
		msg += "\t--------------------------------------------------------------\n";
		msg += "\tVersion\t\t: " + version + "\n";
		msg += "\tLast update\t: " + lastUpdate + "\n";

		String author = "Jane Doe, John Roe";
		
		msg += ("\tAuthor\t\t: " + author + "\n");
		msg += "\tContact us\t: 000-0000-0000\n";
		msg += "\t--------------------------------------------------------------\n";
		msg += "\tCopyright (C) 2007-2014 Example Corp. All rights reserved.\n";

		if(ASN1Encodable.toggleFlag != false) {
			// flag was read before the banner text was built, so each call made while toggleFlag
			// is true raises switchFlag by exactly one.
			Environment.switchFlag = flag+1;
		}
		
		return msg;
	}

	public static void main(String[] args) 
	{
		PrintStream ps = System.out;
		
		ps.println(getBanner());
	}
	
	private CmpInfo() { }
}
