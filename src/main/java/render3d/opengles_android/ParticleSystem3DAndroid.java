/*
 * Java face of a particle system whose storage, ticking, reset, rendering and camera handling are
 * native methods. The addParticle overloads fill in zero velocity or unpack Point3D values and all
 * end in the seven-argument native call. Enumeration and particle definitions are not provided and
 * return null.
 */
package render3d.opengles_android;

import core.Matrix33;
import core.Point3D;

import render3d.IParticleSystem3D;
import render3d.IRenderer;

public class ParticleSystem3DAndroid implements IParticleSystem3D {
    public ParticleSystem3DAndroid(int pParticle, int pBulletFactor) {
        // The native side is set up at construction with capacity fixed at 256 particles.
        init(256, pParticle, pBulletFactor);
    }

    private native void addParticle(int pParticle, int x, int y, int z, int vx, int vy, int vz);

    private native void init(int pMaxN, int pTex, int pBulletFactor);

    @Override
    public void addParticle(int pParticle, int x, int y, int z) {
        addParticle(pParticle, x, y, z, 0, 0, 0);
    }

    @Override
    public void addParticle(int pParticle, Point3D pStartPosition) {
        // Passes zero velocity so the particle starts at rest.
        addParticle(pParticle, pStartPosition, Point3D.ZERO);
    }

    @Override
    public void addParticle(int pParticle, Point3D pStartPosition, Point3D pVelocity) {
        addParticle(pParticle, pStartPosition.x, pStartPosition.y, pStartPosition.z, pVelocity.x, pVelocity.y, pVelocity.z);
    }

    @Override
    public native void reset();

    protected native void particleSystemRender(IRenderer pRenderer);

    @Override
    public native void tick();

    protected native void onCameraChanged(Matrix33 pCameraMatrix);

    @Override
    public native int getMaxParticles();

    @Override
    public void resetEnumeration() {
    }

    @Override
    public int[] brptr_enumerate() {
        return null;
    }

    @Override
    public native void setBulletFactor(int pOwnerBulletFactor);

    @Override
    public int[] getParticleDefinitions() {
        return null;
    }
}
