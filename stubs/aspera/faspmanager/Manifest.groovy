// Stand-in for the outside Aspera FASP manager library (aspera.faspmanager), which no registry serves:
// only what distribution/AsperaClient and AsperaDistributor call.
package aspera.faspmanager

enum Manifest {
    NONE
}
