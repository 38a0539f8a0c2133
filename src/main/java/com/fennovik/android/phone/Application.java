/*
 * Registers a PhoneModule with the shared ModuleRegistry when the base application asks for its
 * modules; onCreate only runs the base start-up.
 */
package com.fennovik.android.phone;

import com.fennovik.android.phone.module.PhoneModule;
import com.fennovik.common.android.base.ApplicationInit;
import com.fennovik.common.android.base.module.ModuleRegistry;

public class Application extends ApplicationInit {
	@Override
	public void initModules() {
		ModuleRegistry.getInstance().register(new PhoneModule());
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
