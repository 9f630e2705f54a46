// Stand-in for ML Kit (not served here): a model that is downloaded by name; models with the same
// name are equal.
package com.google.mlkit.common.model;

public abstract class RemoteModel {

    private final String modelName;

    protected RemoteModel(String modelName) {
        this.modelName = modelName;
    }

    public String getModelName() {
        return modelName;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass()
                && modelName.equals(((RemoteModel) other).modelName);
    }

    @Override
    public int hashCode() {
        return modelName.hashCode();
    }
}
