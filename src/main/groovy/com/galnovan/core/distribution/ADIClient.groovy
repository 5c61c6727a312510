/*
 * Sends a package to a remote package factory over CORBA. It sets up a JacORB ORB aimed at a name
 * service, resolves a factory by a two-part name, has the factory create a package under the given
 * name, then provisions that package in service with a callback URL. The ORB lives in a static
 * field shared by every call: it is built only when absent, and rebuilt if resolving the name
 * service reports the object no longer exists. Each step needs the reference narrowed by the step
 * before it, so the order cannot change.
 */
package com.galnovan.core.distribution

import com.twc.isa.PackageModule.Package
import com.twc.isa.PackageModule.PackageFactory
import com.twc.isa.PackageModule.PackageFactoryHelper
import com.twc.isa.PackageModule.PackageHelper
import com.twc.isa.ServerModule.AdministrativeState

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory
import org.omg.CORBA.OBJECT_NOT_EXIST
import org.omg.CORBA.ORB
import org.omg.CosNaming.NameComponent
import org.omg.CosNaming.NamingContextExt
import org.omg.CosNaming.NamingContextExtHelper

class ADIClient {

    private static final Log log = LogFactory.getLog('com.galnovan.edge.adi')

    /**
     * Once set, later calls reuse it, so the properties and args built by later calls take effect
     * only when it is rebuilt.
     */
    static ORB orb

    /**
    * Creates a package at the package factory found through the name service and provisions it.
    *
    */
    static void send(String nsFactoriesId, String nsFactoriesKind, String nsPackageFactoryId, String nsPackageFactoryKindString, String packageName, String callbackURL, String nameServiceURL, int pendingReplyTimeout) throws Exception {
        String[] args = null
        Properties props = null

        props = new Properties()
        props.put("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB")
        props.put("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton")
        // timeout is given in minutes
        def pendingReplyTimeoutMillis = pendingReplyTimeout * 60 * 1000
        // Minutes become milliseconds, e.g. 2 gives 2 * 60 * 1000 = 120000.
        props.put("jacorb.connection.client.pending_reply_timeout", pendingReplyTimeoutMillis.toString())
        String orbInitRef = "NameService=" + nameServiceURL

        args = new String[2]
        args[0] = "-ORBInitRef"
        args[1] = orbInitRef

        if (!orb) {
            // Create the ORB
            orb = ORB.init(args, props)
        }

        // Get Naming Service reference
        org.omg.CORBA.Object ns
        try {
            log.info('Resolving name service')
            ns = orb.resolve_initial_references('NameService')
        } catch (OBJECT_NOT_EXIST e) {
            log.warn("Caught exception ${e.message} resolving name service; Attempting to re-resolve")
            log.info('Shutting down ORB...')
            // The stale ORB is shut down and destroyed before a new one replaces it in the static
            // field; a second failure here propagates to the caller.
            orb.shutdown(true)
            log.info('Destorying ORB...')
            orb.destroy()
            orb = ORB.init(args, props)

            log.info('Re-Resolving name service')
            ns = orb.resolve_initial_references('NameService')
        }

        log.info('Narrowing naming context')
        NamingContextExt nc = NamingContextExtHelper.narrow(ns)
        log.info('Have name service')

        NameComponent[] name = new NameComponent[2]
        // The factory is looked up as an entry inside the context named by the first component; an
        // unresolvable name throws out of send.
        name[0] = new NameComponent(nsFactoriesId, nsFactoriesKind)
        name[1] = new NameComponent(nsPackageFactoryId, nsPackageFactoryKindString)

        log.info('Resolving package factory')
        org.omg.CORBA.Object obj = nc.resolve(name)

        log.info('Narrowing package factory')
        PackageFactory factory = PackageFactoryHelper.narrow(obj)
        String factoryName = '***unable to determine***'
        // The name serves only the log line, so any failure keeps the placeholder text instead of
        // aborting.
        try { factoryName = factory.name() } catch (e) {}
        log.info("Have package factory '" + factoryName + "'")

        log.info("Creating and narrowing package using name '" + packageName + "'")
        Package p = PackageHelper.narrow(factory.createServant(packageName))

        String pName = '***unable to determine***'
        try { pName = p.name() } catch (e) {}
        log.info("Package created '" + pName + "'")

        log.info("Provisioning package using url '" + callbackURL + "'...")
        // Exceptions from provisioning are not caught and reach the caller.
        p.provision(AdministrativeState.as_InService, callbackURL)
        log.info("Package provisioned")
    }

}
