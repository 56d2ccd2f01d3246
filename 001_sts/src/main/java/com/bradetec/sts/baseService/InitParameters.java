package com.bradetec.sts.baseService;

import com.bradetec.xq.XQInitContext;

/**
 * The argument of the init(InitParameters) hook of BaseServiceImpl, which runs once the init
 * parameters have been read: it gives the hook the container's init context.
 */
public interface InitParameters
{
	/**
	 * The same context that was passed to BaseServiceImpl.init.
	 */
	public XQInitContext getInitContext();
}
