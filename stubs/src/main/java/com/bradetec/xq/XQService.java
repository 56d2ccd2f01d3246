// Stand-in for the ESB container: the part of its API (com.bradetec.xq) that this project uses.
package com.bradetec.xq;

public interface XQService
{
	public void init(XQInitContext argInitContext) throws XQServiceException;
	public void service(XQServiceContext argServiceContext) throws XQServiceException;
	public void destroy();
}
