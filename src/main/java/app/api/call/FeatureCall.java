/*
 * Describes a call against an API client that may need certain features and a minimum version. Its
 * result is delivered through a ResultSink that execute receives. Callers obtain a Builder, set an
 * executor and optionally features, the required flag and a version, then call build(). build()
 * rejects a builder with no executor and passes the builder and its settings to a concrete
 * subclass.
 */
package app.api.call;

import com.google.android.gms.common.Feature;

public abstract class FeatureCall<A extends vendor.shared.mobile.services.common.api.Api.Client, ResultT> {
    public final Feature[] features;
    public final boolean featuresRequired;
    public final int requiredVersion;

    public FeatureCall(Feature[] featureArr, boolean z, int i) {
        this.features = featureArr;
        // Features can only be required when a feature array exists, so a null array forces this
        // to false even if the caller passed true.
        this.featuresRequired = featureArr != null && z;
        this.requiredVersion = i;
    }

    /**
     * The marker argument is ignored by the Builder constructor, so null is enough here.
     */
    public static <A extends vendor.shared.mobile.services.common.api.Api.Client, ResultT> Builder<A, ResultT> builder() {
        return new Builder<>(null);
    }

    public abstract void execute(A client, vendor.shared.mobile.services.tasks.ResultSink<ResultT> resultSink);

    public boolean isFeaturesRequired() {
        return this.featuresRequired;
    }

    public final int getRequiredVersion() {
        return this.requiredVersion;
    }

    public final Feature[] getFeatures() {
        return this.features;
    }

    public static class Builder<A extends vendor.shared.mobile.services.common.api.Api.Client, ResultT> {
        public CallHandler<A, vendor.shared.mobile.services.tasks.ResultSink<ResultT>> executor;
        public Feature[] features;
        /**
         * Defaults mean a built call requires its features and asks for version 0 unless the
         * setters change them.
         */
        public boolean featuresRequired = true;
        public int version = 0;

        public Builder(BuilderMarker marker) {
        }

        public static CallHandler getExecutor(Builder builder) {
            return builder.executor;
        }

        public FeatureCall<A, ResultT> build() {
            // build() throws IllegalArgumentException with this message when setExecutor was never
            // called or was given null.
            vendor.shared.mobile.services.common.internal.Preconditions.checkArgument(this.executor != null, "execute parameter required");
            // The builder itself is handed over along with its settings; the static getExecutor
            // accessor reads the executor stored on a builder.
            return new BuiltFeatureCall(this, this.features, this.featuresRequired, this.version);
        }

        public Builder<A, ResultT> setExecutor(CallHandler<A, vendor.shared.mobile.services.tasks.ResultSink<ResultT>> executor) {
            this.executor = executor;
            return this;
        }

        public Builder<A, ResultT> setFeaturesRequired(boolean z) {
            this.featuresRequired = z;
            return this;
        }

        public Builder<A, ResultT> setFeatures(Feature... featureArr) {
            this.features = featureArr;
            return this;
        }
    }
}
