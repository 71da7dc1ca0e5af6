package com.pelmefen.abiviewersdk.catalog

/** Describes the catalog to ask the catalog service for, as its query parameters. */
class WSCatalogDescriptor {
    val parameters = linkedMapOf<String, String>()

    fun setApplicationId(applicationId: String) = apply { parameters["applicationId"] = applicationId }

    fun setPlatform(platform: String) = apply { parameters["platform"] = platform }

    fun setLevel(level: String) = apply { parameters["level"] = level }

    fun setTest(test: Boolean) = apply { parameters["test"] = test.toString() }
}
