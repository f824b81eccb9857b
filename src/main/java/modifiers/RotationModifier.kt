package modifiers

/** Rotation of each particle: its starting angle and its spin, in degrees per second. */
class RotationModifier {
    var initialValue = 0
    var rotationSpeed = 0
}
