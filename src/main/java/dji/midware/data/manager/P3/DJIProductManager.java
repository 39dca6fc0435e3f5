package dji.midware.data.manager.P3;

import dji.midware.data.config.P3.ProductType;

import org.greenrobot.eventbus.EventBus;

/**
 * Knows which product is on the link; {@link ProductType#None} while nothing is connected. Each change is
 * posted on EventBus as the new {@link ProductType}, which the connection logic follows.
 */
public class DJIProductManager {
    private static final DJIProductManager instance = new DJIProductManager();
    private volatile ProductType productType = ProductType.None;

    public static DJIProductManager getInstance() {
        return instance;
    }

    public ProductType getProductType() {
        return productType;
    }

    public ProductType getType() {
        return productType;
    }

    /** Set by the link when a product reports itself or goes away. */
    public void setProductType(ProductType productType) {
        ProductType type = productType == null ? ProductType.None : productType;
        if (type != this.productType) {
            this.productType = type;
            EventBus.getDefault().post(type);
        }
    }
}
