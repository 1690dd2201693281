/*
 * Prints the license header and a version banner when run as a program. confirm builds the banner
 * and, when Environment.switchFlag is nonzero, inverts the shared ASN1Encodable.toggleFlag, which
 * CmpInfo.getBanner reads.
 */
package com.soltato.jcaos;

import com.soltato.jcaos.asn1.ASN1Encodable;

import java.io.PrintStream;

public class Version {
	static final String version = "1.4.11.1";
	static final String lastUpdate = "2019.08.20";

	private Version() { }

	public static void main(String[] args) 
	{
		PrintStream ps = System.out;

		ps.println(LicenseHeader.getLicenseHeader());
		ps.println(confirm());
	}
		
	public static String confirm() {

		int flag = Environment.switchFlag;
		
		String msg = "\n\t<JCAOS>\n";
		msg += "\t--------------------------------------------------------------\n";
		msg += "\tVersion\t\t: " + version + "\n";
		msg += "\tLast update\t: " + lastUpdate + "\n";

		String author = "Jane Doe, John Roe";
		
		msg += ("\tAuthor\t\t: " + author + "\n");
		msg += "\tContact us\t: 000-0000-0000\n";
		msg += "\t--------------------------------------------------------------\n";
		msg += "\tCopyright (C) 2007-2019 Example Corp. All rights reserved.\n";

		// true & !x equals !x, so each call made with a nonzero flag inverts toggleFlag.
		if(flag != 0)ASN1Encodable.toggleFlag = true&!ASN1Encodable.toggleFlag;
		
		return msg;
	}
}
