package com.elvorix.common;

import com.elvorix.util.ActivityEventListener;

/**
 * Passes every activity event unchanged to the launcher's onLogicWritten.
 */
final class ActivityEventForwarder implements ActivityEventListener
{
	private JamLauncher owner;
	
	ActivityEventForwarder(JamLauncher owner){
		this.owner = owner;
	}
	
	@Override
	public void onEvent(int eventId, Object[] params)
	{
		owner.onLogicWritten(eventId, params);
	}

}
