/*
 * Runs a single brand-data network job through a SingleJobExecutor, using the given platform job
 * executor and a listener from the given listener factory. The constructor is private, so
 * instances come only from the nested Factory. The Factory holds the two shared dependencies and
 * pairs them with one job on each create call.
 */
package com.belsavik.talrovo.sdk.jobs.brand_data.get;

import com.belsavik.talrovo.sdk.internal.models.brand_data.BrandData;
import com.belsavik.talrovo.sdk.jobs.OnSingleJobExecutedListener;
import com.belsavik.talrovo.sdk.jobs.SingleJobExecutor;
import com.belsavik.talrovo.sdk.platform.jobs.PlatformJobExecutor;

import javax.annotation.Nonnull;

public class GetBrandDataFromNetworkJobExecutor extends SingleJobExecutor<BrandData> {

	private GetBrandDataFromNetworkJobExecutor(
		@Nonnull final PlatformJobExecutor platformJobExecutor,
		@Nonnull final OnSingleJobExecutedListener.Factory singleJobExecutedListenerFactory,
		@Nonnull final GetBrandDataFromNetworkJob getBrandDataFromNetworkJob) {
		super(platformJobExecutor, singleJobExecutedListenerFactory, getBrandDataFromNetworkJob);
	}

	public static class Factory {
		@Nonnull
		private final PlatformJobExecutor platformJobExecutor;
		@Nonnull
		private final OnSingleJobExecutedListener.Factory singleJobExecutedListenerFactory;

		public Factory(
			@Nonnull final PlatformJobExecutor platformJobExecutor,
			@Nonnull final OnSingleJobExecutedListener.Factory singleJobExecutedListenerFactory) {
			this.platformJobExecutor = platformJobExecutor;
			this.singleJobExecutedListenerFactory = singleJobExecutedListenerFactory;
		}

		/**
		 * Builds a new executor on each call. The stored platform executor and listener factory
		 * are reused across every executor this factory creates.
		 */
		public GetBrandDataFromNetworkJobExecutor create(@Nonnull final GetBrandDataFromNetworkJob getBrandDataFromNetworkJob) {
			return new GetBrandDataFromNetworkJobExecutor(
				platformJobExecutor, singleJobExecutedListenerFactory, getBrandDataFromNetworkJob);
		}
	}
}
