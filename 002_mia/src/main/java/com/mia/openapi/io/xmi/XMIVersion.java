package com.mia.openapi.io.xmi;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * An <code>XMIVersion</code> provides information about the supported XMI versions.
 */
@Deprecated
public class XMIVersion
{
  /**
   * The supported XMI version constants. Unknown versions are created
   * by {@link #getVersion(String)}.
   */
  public final static XMIVersion XMI_1_0 = new XMIVersion( "1.0" );
  /**
   * These four are the only shared instances. equals is not overridden, so versions compare by
   * identity.
   */
  public final static XMIVersion XMI_1_1 = new XMIVersion( "1.1" );
  public final static XMIVersion XMI_1_2 = new XMIVersion( "1.2" );
  public final static XMIVersion XMI_2_0 = new XMIVersion( "2.0" );

  /**
   * Retrieves the XMI version with the given version name.
   * 
   * @param versionName The version's name.
   * @return The version.
   */
  public static XMIVersion getVersion ( String versionName )
  {
    // A matching name returns the existing constant, so known versions stay identical. A null name
    // matches nothing and yields a new unsupported version.
    Iterator supportedVersions = getSupportedVersions().iterator();
    while ( supportedVersions.hasNext() )
    {
      XMIVersion supportedVersion = (XMIVersion)supportedVersions.next();
      if ( supportedVersion.getVersionName().equals( versionName ) )
      {
        return supportedVersion;
      }
    }
    // no suitable version found, so create a new one
    return new XMIVersion( versionName );
  }

  /**
   * Retrieves the list of supported <code>XMIVersion</code>s.
   * 
   * @return The list of supported versions.
   */
  public static List getSupportedVersions ()
  {
    // Each call builds a new fixed-size list in the order 1.0, 1.1, 1.2, 2.0. Changing this list
    // changes both getVersion and isSupported.
    return Arrays.asList( new Object[]{XMI_1_0, XMI_1_1, XMI_1_2, XMI_2_0} );
  }

  /**
   * The numeric name of the version.
   */
  private String versionName;

  /**
   * Creates a new Version.
   * 
   * @param versionName The name of the version.
   */
  private XMIVersion ( String versionName )
  {
    this.versionName = versionName;
  }

  /**
   * Retrieves the version's name.
   * 
   * @return The name of the version.
   */
  public String getVersionName ()
  {
    return this.versionName;
  }

  /**
   * Checks whether this version is supported by this tool.
   * 
   * @return <code>true</code> if this version is supported.
   */
  public boolean isSupported ()
  {
    // contains relies on identity equality. A version created by getVersion("3.0") reports false.
    return getSupportedVersions().contains( this );
  }

  /**
   * The string representation of this version is just the
   * numeric part.
   * 
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString ()
  {
    // Returns the bare name, for example "1.2". For a version created from a null name, it returns
    // null.
    return getVersionName();
  }
}
