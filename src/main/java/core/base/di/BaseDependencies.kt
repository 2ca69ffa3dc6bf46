package core.base.di

/**
 * Marks what a module's host hands in when initialising it.
 */
interface BaseDependencies
