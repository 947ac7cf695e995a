/*
 * Provider that, on each get, asks its delegate provider for a ModuleSource and wraps it in a new
 * ModuleHolder.
 */
package app.splitinstall;

import common.Provider;

public final class ProviderWrapper implements Provider {
    public Object delegate;

    public ProviderWrapper() {
    }

    public ProviderWrapper(Provider provider) {
        this.delegate = provider;
    }

    @Override
    public final Object get() {
        return new ModuleHolder((ModuleSource) ((Provider) this.delegate).get());
    }
}
