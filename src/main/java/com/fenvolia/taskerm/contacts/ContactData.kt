/*
 * Holds a contact's name, which may be null.
 */
package com.fenvolia.taskerm.contacts

class ContactData(val name: String?)
