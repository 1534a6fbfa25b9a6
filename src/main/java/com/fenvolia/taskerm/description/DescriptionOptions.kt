/*
 * Carries one option: whether descriptions use backticks.
 */
package com.fenvolia.taskerm.description

class DescriptionOptions(val useBackticks: Boolean)
