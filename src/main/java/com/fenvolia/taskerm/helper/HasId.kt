/*
 * Implemented by types that expose a String identifier.
 */
package com.fenvolia.taskerm.helper

interface HasId {
    val id: String
}
