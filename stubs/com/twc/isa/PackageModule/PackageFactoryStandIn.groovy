// Stand-in for the outside ISA package factory server (com.twc.isa), which no registry serves:
// a CORBA servant for the interfaces in stubs/isa.idl. It creates a package servant for each name
// distribution/ADIClient asks for and records the state and url that each package is provisioned with.
package com.twc.isa.PackageModule

import com.twc.isa.ServerModule.AdministrativeState

class PackageFactoryStandIn extends PackageFactoryPOA {
    final String factoryName
    final Map<String, List> provisioned = [:].asSynchronized()

    PackageFactoryStandIn(String factoryName) {
        this.factoryName = factoryName
    }

    String name() {
        factoryName
    }

    org.omg.CORBA.Object createServant(String packageName) {
        _default_POA().servant_to_reference(new PackageStandIn(packageName, provisioned))
    }

    static class PackageStandIn extends PackagePOA {
        final String packageName
        final Map<String, List> provisioned

        PackageStandIn(String packageName, Map<String, List> provisioned) {
            this.packageName = packageName
            this.provisioned = provisioned
        }

        String name() {
            packageName
        }

        void provision(AdministrativeState state, String url) {
            provisioned[packageName] = [state, url]
        }
    }
}
