package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.error.brand_data.BrandDataError;
import com.belsavik.talrovo.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackEnd;

/**
 * The stations, through BrandDataUseCases on the shared services, against the back end's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandDataUseCasesTest {

    private BackEnd backEnd;
    private ServiceLocator services;
    private BrandDataUseCases brandData;

    @Before
    public void start() throws Exception {
        backEnd = BackEnd.start(0);
        services = StandInServices.sharedServices(StandInServices.configuration(backEnd));
        brandData = new BrandDataUseCases(services, new UseCaseExecutor(services));
    }

    @After
    public void stop() {
        backEnd.stop();
    }

    /**
     * Maps a successful result to its station ids in the order returned, so the assertions check
     * order as well as membership.
     */
    private static List<Integer> ids(final UseCaseResult<List<Station>> result) {
        final List<Integer> ids = new ArrayList<>();
        for (final Station station : result.getResponse()) {
            ids.add(station.getStationId());
        }
        return ids;
    }

    /**
     * Reads only the error's code, so use it on results that are expected to fail.
     */
    private static Integer errorCode(final UseCaseResult<?> result) {
        return result.getError().getCode();
    }

    @Test
    public void stationsFromTheStandInByLineAndById() {
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), ids(brandData.getOriginStations()));
        assertEquals(Arrays.asList(2, 3), ids(brandData.getDestinationStations(1)));
        assertEquals(Arrays.asList(1, 2, 4), ids(brandData.getDestinationStations(3)));
        assertEquals(BrandDataError.CODE_NO_STATION_FOR_ID, errorCode(brandData.getDestinationStations(99)));

        assertEquals("Market Street", brandData.getStationWithInternalId(2).getResponse().getName());
        assertEquals(BrandDataError.CODE_NO_STATION_FOR_ID, errorCode(brandData.getStationWithInternalId(99)));

        // A known naptan code finds Airport, an unknown naptan code gives station-not-found, and
        // the crs type is refused with its own invalid-type code.
        assertEquals("Airport", brandData.getStationWithExternalId("9100APT", "naptan").getResponse().getName());
        assertEquals(BrandDataError.CODE_STATION_NOT_FOUND,
                errorCode(brandData.getStationWithExternalId("9100MKT", "naptan")));
        assertEquals(BrandDataError.CODE_INVALID_EXTERNAL_ID_TYPE,
                errorCode(brandData.getStationWithExternalId("MKT", "crs")));
    }

    @Test
    public void initialStationsServeUntilTheNetworkAnswersAndFreshDataIsKept() throws Exception {
        final JSONArray standInStations = backEnd.state().getJSONArray("stations");
        // The back end failing and no other data: nothing to answer with.
        backEnd.state().remove("stations");
        assertEquals(BrandDataError.CODE_STATIONS_DATA_NOT_LOADED, errorCode(brandData.getOriginStations()));

        // An initial set with an empty station list is rejected. One with a single station and an
        // empty line list is accepted and then answers origin lookups as [7].
        assertEquals(BrandDataError.CODE_EMPTY_STATIONS_DATA,
                errorCode(brandData.setInitialStations("{\"stations\":[]}")));
        assertFalse(brandData.setInitialStations(
                "{\"stations\":[{\"id\":7,\"name\":\"Quay\"}],\"lines\":[]}").hasFailed());
        assertEquals(Arrays.asList(7), ids(brandData.getOriginStations()));

        final StationsRepository stations = services.get(StationsRepository.class);
        assertTrue(stations.refreshStationsIfOld().hasFailed());
        backEnd.state().put("stations", standInStations);
        assertFalse(stations.refreshStationsIfOld().hasFailed());
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), ids(brandData.getOriginStations()));

        // Data under a day old is kept rather than downloaded again.
        standInStations.remove(4);
        assertFalse(stations.refreshStationsIfOld().hasFailed());
        assertEquals(5, brandData.getOriginStations().getResponse().size());
    }
}
