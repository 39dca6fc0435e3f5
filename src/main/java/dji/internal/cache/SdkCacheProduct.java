/*
 * Keeps one cache component per Key, created by reflection in initCaches, plus a two-entry camera
 * list where index 0 is the stored Camera and index 1 a separate Camera instance. getByLevel reads
 * level 0 from the keyed store and level 1 only from that list, so initCaches must run before any
 * level-1 lookup. releaseCaches releases each stored component and then empties the store.
 */
package dji.internal.cache;

import dji.internal.cache.component.Battery;
import dji.internal.cache.component.Camera;
import dji.internal.cache.component.FlightController;
import dji.internal.cache.component.GimbalCache;
import dji.internal.cache.component.RemoteControllerCache;
import dji.internal.cache.core.CacheContainer;

import java.util.ArrayList;
import java.util.List;

public class SdkCacheProduct extends CacheContainer<SdkCacheProduct.Key> {
    private List<Camera> cameras;

    /**
     * Each constant names the class that initCaches instantiates with its no-argument constructor
     * and stores under that constant.
     */
    public enum Key {
        Battery(Battery.class),
        Camera(Camera.class),
        FlightController(FlightController.class),
        Gimbal(GimbalCache.class),
        RemoteController(RemoteControllerCache.class);
        
        private Class clazz;

        private Key(Class c) {
            this.clazz = c;
        }

        public Class getClazz() {
            return this.clazz;
        }
    }

    public static SdkCacheProduct getInstance() {
        return (SdkCacheProduct) SdkCacheCenter.getInstance().get(SdkCacheCenter.Key.Product);
    }

    public void initCaches() {
        for (Key k : Key.values()) {
            Class clz = k.getClazz();
            try {
                CacheComponent cacheComponent = (CacheComponent) clz.newInstance();
                cacheComponent.init();
                put(k, cacheComponent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.cameras = new ArrayList();
        this.cameras.add((Camera) get(Key.Camera));
        this.cameras.add(new Camera());
    }

    public void releaseCaches() {
        for (Key k : Key.values()) {
            Object o = get(k);
            if (o != null && (o instanceof CacheComponent)) {
                ((CacheComponent) o).release();
            }
        }
        clear();
    }

    /**
     * Example: (Camera, 1) returns the second camera, while (Battery, 1), level 2 or a negative
     * level return null.
     */
    public Object getByLevel(Key k, int level) {
        if (level < 0) {
            return null;
        }
        if (level == 0) {
            return get(k);
        }
        if (k == Key.Camera && level == 1) {
            return this.cameras.get(1);
        }
        return null;
    }
}
