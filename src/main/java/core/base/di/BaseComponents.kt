package core.base.di

/**
 * Marks what a module hands out once its holder has been initialised.
 */
interface BaseComponents
