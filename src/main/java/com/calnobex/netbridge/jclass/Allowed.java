/*
 * Mutable pair of a remote address and port, defaulting to null and 0.
 */
package com.calnobex.netbridge.jclass;

public class Allowed
{
	public String raddr;
	public int rport;

	public Allowed()
	{
		raddr = null;
		rport = 0;
	}

	public Allowed(String raddr, int rport)
	{
		this.raddr = raddr;
		this.rport = rport;
	}
}
