/*
 * Exposes saving, reading and deleting of byte data by string key, each in a callback form and a
 * blocking form. Every method asks the ServiceLocator for the matching factory and builds a new
 * use case bound to the given key (and data). The callback form hands that use case to the shared
 * UseCaseExecutor. The blocking form runs it on the calling thread and wraps its JobResult in a
 * UseCaseResult.
 */
package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.jobs.guest_storage.delete.DeleteGuestDataUseCase;
import com.belsavik.talrovo.sdk.jobs.guest_storage.get.GetGuestDataUseCase;
import com.belsavik.talrovo.sdk.jobs.guest_storage.save.SaveGuestDataUseCase;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * Contains use cases to be executed in the storage module.
 * (Every method has both a synchronous and asynchronous version.)
 */
public class StorageUseCases {

    /**
     * Supplies the use case factories, which are looked up again on every call rather than kept.
     */
    private final ServiceLocator serviceLocator;
    private final UseCaseExecutor useCaseExecutor;

    StorageUseCases(ServiceLocator serviceLocator, UseCaseExecutor useCaseExecutor) {
        this.serviceLocator = serviceLocator;
        this.useCaseExecutor = useCaseExecutor;
    }

    /**
     * Saves some data.
     */
    public void saveData(String key, byte[] data, UseCaseCallback<Void> callback) {
        // The factory binds key and data into a new use case instance, so each call gets its own
        // job object.
        SaveGuestDataUseCase sgduc = serviceLocator.get(SaveGuestDataUseCase.Factory.class).create(key, data);
        useCaseExecutor.execute(sgduc, callback);
    }
    /**
     * Blocking counterpart: the save runs on the calling thread and its outcome, success or error,
     * comes back wrapped in a UseCaseResult.
     */
    public UseCaseResult<Void> saveData(String key, byte[] data) {
        SaveGuestDataUseCase sgduc = serviceLocator.get(SaveGuestDataUseCase.Factory.class).create(key, data);
        return new UseCaseResult<>(sgduc.execute());
    }
    /**
     * Gets some previously saved data.
     */
    public void getData(String key, UseCaseCallback<byte[]> callback) {
        GetGuestDataUseCase ggduc = serviceLocator.get(GetGuestDataUseCase.Factory.class).create(key);
        useCaseExecutor.execute(ggduc, callback);
    }
    public UseCaseResult<byte[]> getData(String key) {
        GetGuestDataUseCase ggduc = serviceLocator.get(GetGuestDataUseCase.Factory.class).create(key);
        return new UseCaseResult<>(ggduc.execute());
    }

    /**
     * Deletes some previously saved data.
     */
    public void deleteData(String key, UseCaseCallback<Void> callback) {
        DeleteGuestDataUseCase dgduc = serviceLocator.get(DeleteGuestDataUseCase.Factory.class).create(key);
        useCaseExecutor.execute(dgduc, callback);
    }
    public UseCaseResult<Void> deleteData(String key) {
        DeleteGuestDataUseCase dgduc = serviceLocator.get(DeleteGuestDataUseCase.Factory.class).create(key);
        return new UseCaseResult<>(dgduc.execute());
    }
}
