/*
 * Contract for showing a fragment either in a default place or in a given container id, optionally
 * with a name.
 */
package com.galrevan.listener;

import com.galrevan.ui.base.BaseCommonFragment;

public interface IFragmentSwitcher {
	public void switchToFrag(BaseCommonFragment frag);

	public void swithToFrag(BaseCommonFragment frag, int containerId);

	public void swithToFrag(BaseCommonFragment frag, int containerId,String name);

	/**
	 * Shared do-nothing implementation that callers can hold instead of null, so calls on it never
	 * throw.
	 */
	public static IFragmentSwitcher Null = new IFragmentSwitcher() {

		@Override
		public void switchToFrag(BaseCommonFragment frag) {
			// Empty Impl
		}

		@Override
		public void swithToFrag(BaseCommonFragment frag, int containerId) {
			// Empty Impl
		}

		@Override
		public void swithToFrag(BaseCommonFragment frag,int containerId,
				String name) {
			// Empty Impl
		}
	};

}
