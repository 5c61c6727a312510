/*
 * Models one node in a tree of categories whose links run from child to parent, and finds the
 * matching Category record for it. Name paths and hierarchy lists are built by recursing up the
 * parent links. Children and the Category match come from criteria queries. A guid is filled in
 * before insert if it is missing.
 */
package com.galnovan.core.cloffice

import com.galnovan.core.asset.Category
import com.galnovan.core.cloffice.videoserver.ContentStore

@grails.gorm.annotation.Entity
class ClofficeCategory {
    static hasMany = [requiredEntitlements: Entitlement, contentStores: ContentStore]


    Long id
    Date lastRefreshDate
    String name
    String guid
    String description
    String thumbnailUri
    ClofficeCategoryType type = ClofficeCategoryType.FOLDER
    ClofficeCategoryState state
    ClofficeCategorySortField sortField
    ClofficeCategorySortOrder sortOrder
    String externalUri
    Integer explicitDisplayOrder

    Cloffice cloffice
    ClofficeCategory parentClofficeCategory
    Set<Entitlement> requiredEntitlements = new HashSet<Entitlement>()
    Set<ContentStore> contentStores = new HashSet<ContentStore>()

    def beforeInsert = {
        if (!guid) {
            // Only runs when guid is null or empty, so a guid set beforehand is kept.
            guid = UUID.randomUUID().toString()
        }
    }

    public ClofficeCategory() {
    }

    public String getFullyQualifiedCategory() {
        String retval = name
        if (parentClofficeCategory) {
            // Recurses up to the root, so root "A" and child "B" give "A > B".
            retval = parentClofficeCategory.getFullyQualifiedCategory() + ' > ' + name
        }
        retval
    }

    public List<ClofficeCategory> getHierarchy() {
        def hierarchy = new ArrayList()
        hierarchy << this
        if (parentClofficeCategory != null) {
            // The list from the parent already runs root first, so this node is appended last.
            hierarchy = parentClofficeCategory.getHierarchy()
            hierarchy << this
        }
        return hierarchy
    }

    public Collection<ClofficeCategory> getChildrenClofficeCategories() {
        def childCats = ClofficeCategory.createCriteria().list {
            eq("parentClofficeCategory", this)
        }
        return childCats
    }


    public Category getClwebCategory() {

        List list = getHierarchy()?.collect() {it.name}
        list?.removeLast()        // Remove the last element as we take this below
        // Reversing puts the nearest parent first, so each name matches one nested parent level.
        list = list?.reverse()

        Category retCat = Category.createCriteria().get() {

            def traverseParents = null

            // Matches each ancestor name in turn, one parent level deeper per name
            traverseParents = { hNames ->
                def hName = hNames[0]
                def remainNames = hNames.tail()
                parent {
                    eq("name", hName)
                    if (remainNames) {
                        return traverseParents(remainNames)
                    } else {
                        return isNull('parent')
                    }
                }
            }
            // With ancestors [B, A], the parent must be named B and B's parent A must have no
            // parent. With no ancestors, the Category itself must have no parent.
            eq("account", cloffice.clwebAccount)
            eq("name", name)
            if (list) {
                return traverseParents(list)
            } else {
                return isNull('parent')
            }
        }

        return retCat
    }

    String toString() {
        "ClofficeCategory(id:${id}; guid:${guid})"
    }
}
