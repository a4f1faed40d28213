/*
 * Holds one lazily built instance of each app service and hands it out through typed getters. Each
 * Lazy field wraps a factory function: the first getValue call runs it and caches the result, and
 * later calls return the same object. Factories reach back into this object for their own
 * dependencies, so one request can build a chain; for example, getSshCommander builds
 * SnippetExecutor, which builds SettingsStorage and the database dispatcher. If a factory throws,
 * nothing is cached and the next call runs it again.
 */
package com.server.auditor.ssh.client.app;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

import team.KeyStorage;
import app.repository.team.ListPendingInvitesApiRepository;
import app.repository.team.ListTeamMembersRepository;
import com.server.auditor.ssh.client.navigation.NavigationRouter;
import commander.SshCommander;
import com.google.gson.Gson;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import storage.AvatarsCacheRepository;
import storage.CloudSyncHelper;
import storage.CompletionCache;
import storage.KeyValueCache;
import storage.RuleStore;
import storage.SyncSettings;
import storage.SyncStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import remote.SnippetSync;
import remote.TwoFactorAuthRepository;
import synchronizer.SyncCoordinator;
import synchronizer.SyncFetchPlan;
import synchronizer.SyncRunner;
import context.ContextProvider;
import portforwarding.PortForwardDao;
import portforwarding.PortForwardManager;
import portforwarding.PortForwardStore;
import session.SessionCache;
import manager.KnownHostsManager;
import manager.SyncManager;
import repository.ClockProvider;
import repository.ConfigStore;
import repository.DbAdapters;
import repository.HostDao;
import repository.IdentityStore;
import repository.InsensitiveStore;
import repository.PasswordChanger;
import repository.PasswordStore;
import repository.PromotionsRepository;
import repository.TagStore;
import password.ChangePasswordService;
import snippet.SnippetExecutor;

/**
 * Single object: one static INSTANCE and a private constructor. Every service sits in a static
 * field, so all state lives in the class and is shared across the process.
 */
public final class ServiceLocator {

    public static final ServiceLocator INSTANCE = new ServiceLocator();

    /**
     * The default lazy mode is synchronized, so concurrent first calls to getSyncStore create only
     * one pool. Many store factories receive that dispatcher.
     */
    private static final Lazy dbExecutor =
            LazyKt.lazy(DbExecutorFactory.INSTANCE);
    private static final Lazy sharedExecutor =
            LazyKt.lazy(SharedExecutorFactory.INSTANCE);
    /**
     * NONE mode takes no lock. If two threads make the first call together, the factory may run
     * twice and callers may get different routers, so the first call of every NONE entry must not
     * race.
     */
    private static final Lazy navigationRouter =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, NavigationRouterFactory.INSTANCE);
    private static final Lazy knownHostsManager =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, KnownHostsManagerFactory.INSTANCE);
    private static final Lazy contextProvider =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, ContextProviderFactory.INSTANCE);

    private static final Lazy hostDao =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, HostDaoFactory.INSTANCE);
    private static final Lazy preferenceStore =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, ClockProviderFactory.INSTANCE);
    private static final Lazy sshCommander =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, SshCommanderFactory.INSTANCE);
    private static final Lazy configStore =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, ConfigStoreFactory.INSTANCE);
    private static final Lazy tagStore =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, TagStoreFactory.INSTANCE);
    /**
     * Read by most store factories. Building it only links ApiKeySupplier into SettingsStorage;
     * the key itself is fetched only when the supplier is invoked.
     */
    private static final Lazy apiKeyProvider =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, ApiKeyProviderFactory.INSTANCE);
    private static final Lazy insensitiveStore =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, InsensitiveStoreFactory.INSTANCE);
    private static final Lazy keyValueStore =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, KeyValueStoreFactory.INSTANCE);

    private static final Lazy identityStore =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, IdentityStoreFactory.INSTANCE);
    /**
     * The portForwardManager field is filled by PortForwardStoreFactory, which returns a
     * PortForwardManager, and the next field pairs the other way round. Keep each factory with the
     * field whose getter casts to its result type, or that getter throws ClassCastException.
     */
    private static final Lazy portForwardManager =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, PortForwardStoreFactory.INSTANCE);
    private static final Lazy portForwardStore =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, PortForwardManagerFactory.INSTANCE);
    private static final Lazy snippetSync =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, SnippetSyncFactory.INSTANCE);
    private static final Lazy changePasswordService =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, ChangePasswordServiceFactory.INSTANCE);
    private static final Lazy snippetStore =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, SnippetStoreFactory.INSTANCE);

    private static final Lazy passwordChanger =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, PasswordChangerFactory.INSTANCE);
    private static final Lazy dbAdapters =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, DbAdaptersFactory.INSTANCE);
    private static final Lazy portForwardDao =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, PortForwardDaoFactory.INSTANCE);
    private static final Lazy passwordStore =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, PasswordStoreFactory.INSTANCE);
    /**
     * Plain Gson, without null serialization, shared by the key, known-host, sync-manager and
     * store factories.
     */
    private static final Lazy jsonConverter =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, JsonConverterFactory.INSTANCE);
    /**
     * Gson that writes nulls, used by SyncFetchPlanFactory. Its getter null-checks the value
     * before the cast.
     */
    private static final Lazy jsonConverterWithNulls =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, JsonConverterWithNullsFactory.INSTANCE);

    /**
     * From here on the fields use Kotlin's default synchronized mode, so each factory completes at
     * most once even when several threads make the first call.
     */
    private static final Lazy syncStore =
            LazyKt.lazy(SyncStoreFactory.INSTANCE);
    private static final Lazy ruleStore =
            LazyKt.lazy(RuleStoreFactory.INSTANCE);
    private static final Lazy keyStorage =
            LazyKt.lazy(KeyStorageFactory.INSTANCE);
    private static final Lazy keyValueCache =
            LazyKt.lazy(KeyValueCacheFactory.INSTANCE);
    private static final Lazy cloudSyncHelper =
            LazyKt.lazy(CloudSyncHelperFactory.INSTANCE);
    private static final Lazy syncSettings =
            LazyKt.lazy(SyncSettingsFactory.INSTANCE);
    /**
     * A third single-thread executor, separate from dbExecutor and sharedExecutor.
     * SyncManagerFactory passes it to SyncManager.
     */
    private static final Lazy syncExecutor =
            LazyKt.lazy(SyncExecutorFactory.INSTANCE);
    /**
     * Its factory pulls in keyStorage, keyValueCache, syncSettings, cloudSyncHelper, the default
     * Gson and syncExecutor, so the first getSyncManager call may build all of them.
     */
    private static final Lazy syncManager =
            LazyKt.lazy(SyncManagerFactory.INSTANCE);
    private static final Lazy syncIdentityStore =
            LazyKt.lazy(SyncIdentityStoreFactory.INSTANCE);
    private static final Lazy syncKeyStore =
            LazyKt.lazy(SyncKeyStoreFactory.INSTANCE);
    /**
     * Read by SshCommanderFactory, so the NONE-mode sshCommander entry depends on this
     * synchronized one.
     */
    private static final Lazy snippetExecutor =
            LazyKt.lazy(SnippetExecutorFactory.INSTANCE);

    private static final Lazy hostCache =
            LazyKt.lazy(HostCacheFactory.INSTANCE);

    /**
     * Not lazy: the field stores the supplier itself, and each invoke re-reads StorageManager's
     * version.
     */
    private static final Function0<Integer> appVersion =
            AppVersionSupplier.INSTANCE;
    private static final Lazy completionCache =
            LazyKt.lazy(CompletionCacheFactory.INSTANCE);
    /**
     * Shared by SyncRunnerFactory and SyncCoordinatorFactory, so the runner and the coordinator
     * see the same SyncFetchPlan instance.
     */
    private static final Lazy syncFetchPlan =
            LazyKt.lazy(SyncFetchPlanFactory.INSTANCE);
    private static final Lazy syncRunner =
            LazyKt.lazy(SyncRunnerFactory.INSTANCE);
    private static final Lazy syncCoordinator =
            LazyKt.lazy(SyncCoordinatorFactory.INSTANCE);

    /**
     * SessionCacheFactory takes no arguments, so building this entry touches no other entry.
     */
    private static final Lazy sessionCache =
            LazyKt.lazy(SessionCacheFactory.INSTANCE);

    /**
     * Private so INSTANCE stays the only instance. The fields are static, so INSTANCE holds no
     * state of its own.
     */
    private ServiceLocator() {
    }

    /**
     * Returns the dbExecutor dispatcher, not a SyncStore; getSyncStoreInstance returns that. The
     * cast matches what DbExecutorFactory builds.
     */
    public final ExecutorCoroutineDispatcher getSyncStore() {
        return (ExecutorCoroutineDispatcher) dbExecutor.getValue();
    }

    /**
     * Returns the SessionCache. The RuleStore comes from getRuleStoreInstance.
     */
    public final SessionCache getRuleStore() {
        return (SessionCache) sessionCache.getValue();
    }

    /**
     * Like the other getters, this builds on the first call. The cast to NavigationRouter throws
     * ClassCastException if the field's factory ever returns another type.
     */
    public final NavigationRouter getNavigationRouter() {
        return (NavigationRouter) navigationRouter.getValue();
    }

    public final PromotionsRepository getKeyValueStore() {
        return (PromotionsRepository) keyValueStore.getValue();
    }

    public final CloudSyncHelper getCloudSyncHelper() {
        return (CloudSyncHelper) cloudSyncHelper.getValue();
    }

    public final SyncSettings getSyncSettings() {
        return (SyncSettings) syncSettings.getValue();
    }

    public final SettingsStorage getApiKeyProvider() {
        return (SettingsStorage) apiKeyProvider.getValue();
    }

    public final PortForwardStore getPortForwardStore() {
        return (PortForwardStore) portForwardStore.getValue();
    }

    public final IdentityStore getIdentityStore() {
        return (IdentityStore) identityStore.getValue();
    }

    public final KeyStorage getKeyStorage() {
        return (KeyStorage) keyStorage.getValue();
    }

    /**
     * Returns the sharedExecutor pool, whose thread is separate from those behind getSyncStore and
     * getSyncExecutor.
     */
    public final ExecutorCoroutineDispatcher getSharedExecutor() {
        return (ExecutorCoroutineDispatcher) sharedExecutor.getValue();
    }

    /**
     * Returns the TwoFactorAuthRepository built by SnippetStoreFactory.
     */
    public final TwoFactorAuthRepository getSnippetStore() {
        return (TwoFactorAuthRepository) snippetStore.getValue();
    }

    public final SnippetSync getSnippetSync() {
        return (SnippetSync) snippetSync.getValue();
    }

    public final ChangePasswordService getChangePasswordService() {
        return (ChangePasswordService) changePasswordService.getValue();
    }

    public final TagStore getTagStore() {
        return (TagStore) tagStore.getValue();
    }

    public final RuleStore getRuleStoreInstance() {
        return (RuleStore) ruleStore.getValue();
    }

    /**
     * Returns the storage.SyncStore that SyncStoreFactory builds over the IO dispatcher, unlike
     * getSyncStore.
     */
    public final SyncStore getSyncStoreInstance() {
        return (SyncStore) syncStore.getValue();
    }

    public final InsensitiveStore getInsensitiveStore() {
        return (InsensitiveStore) insensitiveStore.getValue();
    }

    public final AvatarsCacheRepository getHostCache() {
        return (AvatarsCacheRepository) hostCache.getValue();
    }

    public final KeyValueCache getKeyValueCache() {
        return (KeyValueCache) keyValueCache.getValue();
    }

    public final SyncManager getSyncManager() {
        return (SyncManager) syncManager.getValue();
    }

    public final ExecutorCoroutineDispatcher getSyncExecutor() {
        return (ExecutorCoroutineDispatcher) syncExecutor.getValue();
    }

    public final PasswordChanger getPasswordChanger() {
        return (PasswordChanger) passwordChanger.getValue();
    }

    public final DbAdapters getDbAdapters() {
        return (DbAdapters) dbAdapters.getValue();
    }

    public final ContextProvider getContextProvider() {
        return (ContextProvider) contextProvider.getValue();
    }

    public final CompletionCache getCompletionCache() {
        return (CompletionCache) completionCache.getValue();
    }

    public final PortForwardDao getPortForwardDao() {
        return (PortForwardDao) portForwardDao.getValue();
    }

    /**
     * Callers must call invoke on the result to get the version number; nothing is cached.
     */
    public final Function0<Integer> getAppVersion() {
        return appVersion;
    }

    public final SyncFetchPlan getSyncFetchPlan() {
        return (SyncFetchPlan) syncFetchPlan.getValue();
    }

    public final SyncRunner getSyncRunner() {
        return (SyncRunner) syncRunner.getValue();
    }

    public final SyncCoordinator getSyncCoordinator() {
        return (SyncCoordinator) syncCoordinator.getValue();
    }

    public final PortForwardManager getPortForwardManager() {
        return (PortForwardManager) portForwardManager.getValue();
    }

    public final SnippetExecutor getSnippetExecutor() {
        return (SnippetExecutor) snippetExecutor.getValue();
    }

    public final SshCommander getSshCommander() {
        return (SshCommander) sshCommander.getValue();
    }

    public final KnownHostsManager getKnownHostsManager() {
        return (KnownHostsManager) knownHostsManager.getValue();
    }

    public final ConfigStore getConfigStore() {
        return (ConfigStore) configStore.getValue();
    }

    public final HostDao getHostDao() {
        return (HostDao) hostDao.getValue();
    }

    /**
     * Yields the ClockProvider built by ClockProviderFactory.
     */
    public final ClockProvider getPreferenceStore() {
        return (ClockProvider) preferenceStore.getValue();
    }

    public final Gson getJsonConverter() {
        return (Gson) jsonConverter.getValue();
    }

    /**
     * checkNotNullExpressionValue fails fast before the cast, whereas the other getters cast
     * getValue directly.
     */
    public final Gson getJsonConverterWithNulls() {
        Object value = jsonConverterWithNulls.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-jsonConverterWithNulls>(...)");
        return (Gson) value;
    }

    /**
     * Returns a ListPendingInvitesApiRepository; getSyncIdentityStore returns a
     * ListTeamMembersRepository.
     */
    public final ListPendingInvitesApiRepository getSyncKeyStore() {
        return (ListPendingInvitesApiRepository) syncKeyStore.getValue();
    }

    public final ListTeamMembersRepository getSyncIdentityStore() {
        return (ListTeamMembersRepository) syncIdentityStore.getValue();
    }

    public final PasswordStore getPasswordStore() {
        return (PasswordStore) passwordStore.getValue();
    }
}
