/*
 * Provider whose kind chooses what each get call builds; kind 0 gives a new DeferredComponent
 * around the wrapped delegate.
 */
package app.splitinstall;

import android.content.Context;
import common.Provider;
import common.ProviderUtil;
import helpers.ContextHelper;

public final class ProviderFactory implements Provider {
    public final int kind;
    public final Provider delegate;

    public ProviderFactory(Provider provider, int kind) {
        this.kind = kind;
        this.delegate = provider;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return new DeferredComponent(ProviderUtil.wrap(this.delegate));
            default:
                // Every kind other than 0 lands here, so the delegate must supply a Context or the
                // cast fails.
                return new ContextHelper((Context) this.delegate.get());
        }
    }
}
