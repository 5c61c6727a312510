/*
 * Orders folder-like objects into one list for display and then cuts an optional page out of it.
 * sortFolders either sorts everything by the name field or builds an order from an explicit index.
 * In the index mode, indexed folders claim numbered slots, and folders without an index fill the
 * free slots in name order. Both paths end in getPaginatedList, which applies the max and offset
 * from the same config map whose order value getOrderedList reads.
 */
package com.galnovan.core.cloffice

class ClofficeSortUtil {

    /**
     * Gets each folder in the list sorted, optionally, by the two properties. An empty list is returned if any of the first three arguments is missing
     * @param foldersToSort folders to sort
     * @param explicitDisplayFieldName name of the field holding the explicit order index
     * @param nameFieldName the tie breaker for non explicit sorting
     * @param config optional params: sort, order, max and offset
     * @return the sorted list, never null
     */
    static List<Object> sortFolders(Collection<Object> foldersToSort, String explicitDisplayFieldName, String nameFieldName, Map config = [:]) {
        // A null or empty collection, or a null or empty field name, yields a new empty list
        // before config is read.
        if (!foldersToSort ||
                !explicitDisplayFieldName ||
                !nameFieldName) {
            return new ArrayList()
        }

        List foldersReadyToBeSent

        // Any truthy config.sort switches to a plain sort on nameFieldName, and the explicit index
        // is ignored; the value of config.sort is never used as a field.
        if(config.sort) {
            //Sort by attribute, no order index
            foldersReadyToBeSent = getOrderedList(foldersToSort as List, nameFieldName, config)
        } else {
            //Folders that have an order index first, they are served by their orderIndex
            List foldersWaitingOrder = foldersToSort?.findAll {
                it.getAt(explicitDisplayFieldName) != null
            }?.sort { it.getAt(explicitDisplayFieldName) }

            //Folders sorted by their orderIndex, ties sorted by name
            List folders = []
            // groupBy keeps first-seen key order, and the input was already sorted by index, so
            // the groups come out in ascending index order.
            def foldersGroupedByOrderIndex = foldersWaitingOrder?.groupBy { it.getAt(explicitDisplayFieldName) }
            foldersGroupedByOrderIndex?.each { orderIndex, folderGroup ->
                folderGroup = folderGroup.sort { it.getAt(nameFieldName) }
                folderGroup.each { folder ->
                    folders << folder
                }
            }

            List foldersWaitingForFreeSlot = (foldersToSort - folders) as List
            // Folders with no index are ordered by name, and config.order can make this
            // descending.
            foldersWaitingForFreeSlot = getOrderedList(foldersWaitingForFreeSlot, nameFieldName, config)

            //Folders with negative and zero as orderIndex are served first
            foldersReadyToBeSent = folders?.findAll { it.getAt(explicitDisplayFieldName) <= 0 }
            folders = folders - foldersReadyToBeSent

            Integer slotIndex = 1

            //Each slot takes the folders ordered for it, otherwise the next folder without an order index
            while (folders || foldersWaitingForFreeSlot) {
                // Every folder holding the current slot number is taken at once. For example, with
                // A(0), B(2), C(2) and unindexed X, Y, Z, the result is A, X, B, C, Y, Z.
                List foldersOccupyingSlot = folders?.findAll { it.getAt(explicitDisplayFieldName) == slotIndex }
                if (foldersOccupyingSlot) {
                    for (clofficeFolder in foldersOccupyingSlot) {
                        foldersReadyToBeSent << clofficeFolder
                        folders = folders - clofficeFolder
                    }
                } else if (foldersWaitingForFreeSlot) {
                    Object folder = foldersWaitingForFreeSlot.head()
                    foldersReadyToBeSent << folder
                    foldersWaitingForFreeSlot = foldersWaitingForFreeSlot - folder
                }
                // The slot advances once per pass, so folders sharing an index use up a single
                // slot number.
                ++slotIndex
            }
        }

        //Additional pagination
        return getPaginatedList(foldersReadyToBeSent, config)
    }

    /**
     * Sorts and orders the list ascending or descending
     * @param itemList list of folders
     * @param sortField attribute that will be used for sort
     * @param paginateParams optional params: order ("desc" for descending)
     * @return the sorted list
     */
    private static List getOrderedList(List itemList, String sortField, Map paginateParams) {
        if (!itemList) {
            return []
        }
        if (paginateParams.order?.equalsIgnoreCase("desc")) {
            // The operands are swapped to reverse the natural comparison.
            return itemList?.sort { t1, t2 ->
                return t2.getAt(sortField) <=> t1.getAt(sortField)
            }
        } else {
            // Groovy's List.sort with a closure sorts the given list in place and returns that
            // same list.
            return itemList?.sort { it.getAt(sortField) }
        }
    }

    /**
     * Cuts the page given by the offset & max values out of the list.
     * @param itemList list of folders
     * @param paginateParams optional params: max and offset
     * @return the requested page of the list
     */
    private static List getPaginatedList(List itemList, Map paginateParams) {
        if (!itemList) {
            return []
        }
        // A missing or zero max becomes null, and a missing or zero offset becomes 0.
        def max = paginateParams.max ?: null
        def offset = paginateParams.offset ?: 0

        if (!max && !offset) {
            return itemList
        }
        def retList = []
        def maxUpperLimitOfList = itemList.size() - 1
        max = max ? max : maxUpperLimitOfList
        // With 10 items, offset 3 and max 4, the slice is 3..6; with no max, max becomes 9 and the
        // upper bound is capped to 9.
        def upperIndexOfRange = offset + max - 1
        upperIndexOfRange = upperIndexOfRange > maxUpperLimitOfList ? maxUpperLimitOfList : upperIndexOfRange
        try {
            // An offset past the last item gives an empty page; if slicing throws, the whole list
            // is returned instead of a page.
            retList = offset <= upperIndexOfRange ? itemList[offset..upperIndexOfRange] : []
        } catch (Exception e) {
            //quiet
            retList = itemList
        }
        return retList
    }
}
