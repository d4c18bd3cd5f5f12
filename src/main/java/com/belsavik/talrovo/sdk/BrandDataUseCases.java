/*
 * Exposes station lookups and the seeding of station data. Each operation has a callback form,
 * which hands its work to the UseCaseExecutor, and a blocking form, which runs on the caller's
 * thread and wraps the return value in a UseCaseResult; the internal-ID lookup has only the
 * blocking form. Every method fetches its use case or job from the ServiceLocator when it is
 * called. Parameterised use cases come from a Factory, which binds the arguments before anything
 * runs. Both fields are set once in the constructor and never reassigned.
 */
package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetDestinationStationsUseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetOriginStationsUseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetStationByExternalIdUseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.get.GetStationJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.update.SetInitialStationsDataJob;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.List;

public class BrandDataUseCases {

    private final ServiceLocator serviceLocator;
    private final UseCaseExecutor useCaseExecutor;

    /**
     * Package-private, so only code in this package can construct it.
     */
    BrandDataUseCases(
            ServiceLocator serviceLocator,
            UseCaseExecutor useCaseExecutor) {
        this.serviceLocator = serviceLocator;
        this.useCaseExecutor = useCaseExecutor;
    }

    public void getOriginStations(UseCaseCallback<List<Station>> callback) {
        // Grab the use case
        GetOriginStationsUseCase gosuc =
                serviceLocator.get(GetOriginStationsUseCase.class);
        // Execute the use case
        useCaseExecutor.execute(
                gosuc,
                callback
        );
    }

    /**
     * Blocks the calling thread while the use case runs, because execute() is called directly
     * instead of going through the executor.
     */
    public UseCaseResult<List<Station>> getOriginStations() {
        // Grab the use case
        GetOriginStationsUseCase gosuc =
                serviceLocator.get(GetOriginStationsUseCase.class);
        // Execute the use case
        return new UseCaseResult<>(
                gosuc.execute()
        );
    }

    /**
     * The factory binds the origin ID into the use case at call time. The Integer is passed
     * through without a null check.
     */
    public void getDestinationStations(
            Integer originStationId,
            UseCaseCallback<List<Station>> callback) {
        // Grab the use case via the factory
        GetDestinationStationsUseCase gdsuc =
                serviceLocator.get(GetDestinationStationsUseCase.Factory.class)
                        .create(originStationId);
        // Execute the use case
        useCaseExecutor.execute(
                gdsuc,
                callback
        );
    }

    public UseCaseResult<List<Station>> getDestinationStations(
            Integer originStationId
    ) {
        // Grab the use case via the factory
        GetDestinationStationsUseCase gdsuc =
                serviceLocator.get(GetDestinationStationsUseCase.Factory.class)
                        .create(originStationId);
        // Execute the use case
        return new UseCaseResult<>(
                gdsuc.execute()
        );
    }

    /**
     * Only lookup with no callback variant. It calls GetStationJob directly with the internal
     * numeric ID, rather than building a use case object, and runs on the caller's thread.
     */
    public UseCaseResult<Station> getStationWithInternalId(
            int stationId
    ) {
        // Grab the job
        GetStationJob getStationJob =
                serviceLocator.get(GetStationJob.class);
        // Execute the job
        return new UseCaseResult<>(
                getStationJob.getStation(stationId)
        );
    }

    /**
     * The ID and its type are passed to the factory together, and neither string is checked here.
     */
    public void getStationWithExternalId(
            String externalId,
            String externalIdType,
            UseCaseCallback<Station> callback
    ) {
        // Grab the use case via the factory
        GetStationByExternalIdUseCase gsbeiuc =
                serviceLocator.get(GetStationByExternalIdUseCase.Factory.class)
                        .create(externalId, externalIdType);
        // Execute the use case
        useCaseExecutor.execute(
                gsbeiuc,
                callback
        );
    }

    public UseCaseResult<Station> getStationWithExternalId(
            String externalId,
            String externalIdType
    ) {
        // Grab the use case via the factory
        GetStationByExternalIdUseCase gsbeiuc =
                serviceLocator.get(GetStationByExternalIdUseCase.Factory.class)
                        .create(externalId, externalIdType);
        // Execute the use case
        return new UseCaseResult<>(
                gsbeiuc.execute()
        );
    }

    public void setInitialStations(
            String stationsJsonData,
            UseCaseCallback<Void> callback
    ) {
        SetInitialStationsDataJob job =
                serviceLocator.get(SetInitialStationsDataJob.class);

        // The job has no use case class of its own, so a lambda adapts it to UseCase. The JSON
        // string is captured and reaches the job only when the executor runs the lambda.
        UseCase uc = () -> job.setInitialStationsData(stationsJsonData);

        useCaseExecutor.execute(
                uc,
                callback
        );
    }

    public UseCaseResult<Void> setInitialStations(
            String stationsJsonData
    ) {
        SetInitialStationsDataJob job =
                serviceLocator.get(SetInitialStationsDataJob.class);

        // Same adapter as the callback form, but invoked at once, so the job runs synchronously.
        UseCase uc = () -> job.setInitialStationsData(stationsJsonData);

        return new UseCaseResult<>(
                uc.execute()
        );
    }
}
