/*
 * Application subclass whose overrides only forward to the superclass implementations.
 */
package cyvolio.fennovik.android.phone;

import com.fennovik.android.phone.Application;

public class MyApplication extends Application{


     /**
      * Final blocks any further overriding in subclasses.
      */
     @Override
     public final void initApp() {
        super.initApp();
    }


    @Override
    public void onCreate(){
        super.onCreate();
    }
}
