/*
 * Defines the digest contract; WSexAlgBuilder.buildDigest creates instances from a type code.
 */
package cn.org.bjca.wsecx.soft.build;

/**
 * 摘要算法
 */
public interface IWSexDigest {

	public byte[] hash(byte[] data);
}
