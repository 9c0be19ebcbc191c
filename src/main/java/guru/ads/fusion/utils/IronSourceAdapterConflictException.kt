package guru.ads.fusion.utils

/**
 * Thrown when IronSource runs as a platform of its own while another platform in the profile
 * mediates IronSource through its adapter.
 */
class IronSourceAdapterConflictException(message: String) : Exception(message)
