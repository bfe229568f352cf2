package ai.syrovio.app.security.shouldnotobfuscated.dto

/**
 * The attestation response that the host app hands in.
 */
data class AttestationInfo(
    var attestationResInfo: String? = null,
)
